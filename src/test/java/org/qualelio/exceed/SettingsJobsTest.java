/*
 * Covers changing the PIN, storing and preselecting the login requirement, the language fallback,
 * the date and time widgets, and a new session's state. Form jobs go through FormWorker with
 * widgets from fields. The preselection tests open a MenuScreen and read the selected item of the
 * first combo box found in a showing frame. drawn uses reflection to read the JComponent a private
 * method of the component returns, so the date selector's day list can be counted and the picker
 * button clicked.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.EventQueue;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;
import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.formdata.SyncHandler;
import org.qualelio.exceed.forms.DateTimeField;
import org.qualelio.exceed.forms.MenuScreen;
import org.qualelio.exceed.localisation.LocalisationLoader;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.session.SessionImpl;
import org.qualelio.exceed.ui.dialog.DateSelector;
import org.qualelio.exceed.util.MessageUtil;

/** Change PIN, login requirement, language, date widgets and the session. */
class SettingsJobsTest extends AppTestSupport {
	private static String msg(String key) {
		return MessageUtil.getMessage(key);
	}

	private MenuObject app(String id) {
		return find(menus.buildMenuForLevel("Application", null, null), id);
	}

	/**
	 * The new PIN and its confirmation are always 5678; only the old PIN varies, so each call
	 * tests whether that old PIN is accepted.
	 */
	private String changePin(String oldPin) {
		return FormWorker.processFormData(fields(app("ChangePinAction"), "oldPin", oldPin, "newPin", "5678", "confirmNewPin", "5678"), "server", "ChangePin", null);
	}

	private boolean login(String pin) {
		MenuObject form = menus.buildMenuForLevel("LoginAction", null, null);
		return FormWorker.processFormData(fields(form, "username", "alice", "password", pin), "local", "Login", null).startsWith("1|");
	}

	@Test
	void changePinNeedsTheOldPinAndAMatchingConfirmation() {
		register();
		// A confirmation that differs in one digit must be reported in the validation message.
		String check = FormWorker.validateFormData(fields(app("ChangePinAction"), "oldPin", "1234", "newPin", "5678", "confirmNewPin", "5670"));
		assertTrue(check.contains(msg("UnmatchedPasswords")), check);
		// A wrong old PIN is refused and the local login still takes 1234. After the accepted
		// change, only 5678 logs in.
		assertTrue(changePin("9999").startsWith("0|"));
		assertTrue(login("1234"));
		assertTrue(changePin("1234").startsWith("1|"));
		assertTrue(login("5678"));
		assertFalse(login("1234"));
		// After the change, a SyncDown built from no fields must still get a "1|" answer from the
		// server.
		assertTrue(SyncHandler.processSyncDownResponse(FormWorker.buildQueryString(new Hashtable<>(), "SyncDown")).startsWith("1|"));
		server.stop();
		// With the server stopped, the change fails with ConnectionRefused and the local PIN stays
		// 5678.
		assertEquals("0|" + msg("ConnectionRefused"), changePin("5678"));
		assertTrue(login("5678"));
	}

	@Test
	void loginRequirementIsStoredAndPreselected() {
		register();
		MenuObject form = app("LoginRequirementAction");
		// The option is chosen by its localised label and stored as its code. A label that matches
		// no option leaves the earlier code in place.
		FormWorker.processFormData(fields(form, "loginRequirement", msg("LoginWeekly")), "local", "LoginRequirement", null);
		assertEquals("lro3", store.get("LoginRequirement"));
		FormWorker.processFormData(fields(form, "loginRequirement", "no such option"), "local", "LoginRequirement", null);
		assertEquals("lro3", store.get("LoginRequirement"));
		// Opening the form on screen must show the stored choice as selected.
		new MenuScreen(menus, form);
		assertEquals(msg("LoginWeekly"), selected(Frame.getFrames()));
	}

	private static Object selected(Component... cs) {
		for (Component c : cs) {
			// Searches depth-first through showing containers. The first JComboBox found with a
			// non-null selection gives the answer, whether or not that box is itself showing; a
			// null selection is passed over and the search goes on.
			Object found = c instanceof JComboBox<?> box ? box.getSelectedItem() : c instanceof Container p && c.isShowing() ? selected(p.getComponents()) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void textsComeFromTheUsersLanguageElseEnglish() {
		String english = msg("Yes");
		// Language "xx" gives "Ja" for Yes, while "none" gives the English text.
		store.put("language", "xx");
		assertEquals("Ja", LocalisationLoader.INSTANCE.getBundle().get("Yes"));
		store.put("language", "none");
		assertEquals(english, LocalisationLoader.INSTANCE.getBundle().get("Yes"));
	}

	@Test
	void dateWidgetsKeepTheirDate() {
		// The day is set to the 17th before moving back a year and two months, so the day exists
		// in whichever month results.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 17);
		day.add(Calendar.YEAR, -1);
		day.add(Calendar.MONTH, -2);
		DateTimeField field = new DateTimeField("dd/MM/yyyy");
		field.setDate(day.getTime());
		// Calendar's month is zero-based, so one is added for the dd/MM/yyyy text. The
		// DateSelector round trip below compares raw Calendar months and needs no shift.
		assertEquals(String.format("17/%02d/%d", day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)), field.X5());
		DateSelector selector = new DateSelector(5);
		selector.setTimeMillis(day.getTimeInMillis());
		Calendar back = Calendar.getInstance();
		back.setTimeInMillis(selector.getTimeMillis());
		assertEquals(List.of(17, day.get(Calendar.MONTH), day.get(Calendar.YEAR)),
				List.of(back.get(Calendar.DAY_OF_MONTH), back.get(Calendar.MONTH), back.get(Calendar.YEAR)));
	}

	/** The Swing parts the stand-in draws a component with, read as the user sees them. */
	private static JComponent drawn(c.a.q.n component) throws Exception {
		Method sw = c.a.q.n.class.getDeclaredMethod("sw");
		sw.setAccessible(true);
		return (JComponent) sw.invoke(component);
	}

	@Test
	void dateSelectorShowsTodayAndTheDaysOfTheMonthSet() throws Exception {
		Calendar today = Calendar.getInstance();
		DateSelector selector = new DateSelector(5);
		Calendar shown = Calendar.getInstance();
		shown.setTimeInMillis(selector.getTimeMillis());
		assertEquals(today.get(Calendar.DAY_OF_MONTH), shown.get(Calendar.DAY_OF_MONTH));
		selector.K4(false);
		selector.setTimeMillis(new GregorianCalendar(2026, Calendar.FEBRUARY, 10).getTimeInMillis());
		// The day list is the third drawn child. A February in a non-leap year gives 28 entries;
		// for the 31st of March all 31 days are listed and 31 is selected.
		assertEquals(28, ((JComboBox<?>) drawn(selector).getComponent(2)).getItemCount());
		selector.setTimeMillis(new GregorianCalendar(2026, Calendar.MARCH, 31).getTimeInMillis());
		JComboBox<?> days = (JComboBox<?>) drawn(selector).getComponent(2);
		assertEquals(List.of(31, 31, false), List.of(days.getItemCount(), days.getSelectedItem(), days.isEnabled()));
	}

	@Test
	void dateTimeFieldOpensItsPickerForAnyValue() throws Exception {
		// Clicking the drawn button opens a picker dialog, and closing it must still fill the
		// field: with a time for the field in edit mode 2, and with today's date for the one whose
		// date was set to null.
		DateTimeField clock = new DateTimeField();
		clock.setEditMode(2);
		EventQueue.invokeLater(((AbstractButton) drawn(clock))::doClick);
		closeDialog();
		waitFor("time", () -> clock.X5().matches("\\d\\d:\\d\\d"));
		DateTimeField date = new DateTimeField("dd/MM/yyyy");
		date.setDate(null);
		EventQueue.invokeLater(((AbstractButton) drawn(date))::doClick);
		closeDialog();
		String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
		waitFor("date", () -> date.X5().equals(today));
	}

	@Test
	void selectsPreselectTheirOptionWhenTheLevelHidesOthers() {
		register();
		store.put("level", "1");
		store.put("LoginRequirement", "lro3");
		MenuObject form = app("LoginRequirementAction");
		// The first option is given level 3 while the user is at level 1, yet the stored lro3 must
		// still show as selected.
		form.findChild("loginRequirement").getChildren().get(0).getAttributes().put("level", "3");
		new MenuScreen(menus, form);
		assertEquals(msg("LoginWeekly"), selected(Frame.getFrames()));
		store.put("searchDropDownData", "UpdateRecord==Cash;;Cash;;3||Bank;;Bank;;1,2,3||IOU;;I owe you;;1,2,3");
		MenuObject search = app("SearchAction");
		search.findChild("type").getAttributes().put("value", "IOU");
		new MenuScreen(menus, search);
		assertEquals("I owe you", selected(Frame.getFrames()));
	}

	@Test
	void newSessionIsLoggedOutUnlockedAndInactive() {
		SessionImpl session = new SessionImpl();
		assertFalse(session.isLoggedIn() || session.isLocked() || session.isSupported());
	}
}
