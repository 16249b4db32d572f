/*
 * Drives registration, login and the PIN reminder both through FormWorker.processFormData and
 * through the Swing screens that MenuScreen opens, then checks what was saved in the shared
 * PropertyStore. Each test starts from the fresh server, storage directory and menu tree that
 * AppTestSupport prepares, and register() supplies alice with PIN 1234 where a test needs an
 * existing user. Answers from processFormData are judged by their prefix: "1|" counts as success
 * and "0|" as refusal, and the rest of the answer carries the message. Screen tests type into
 * fields by position and press buttons by their localised label, then poll until the expected
 * window or dialog appears.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.forms.MenuScreen;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.ui.dialog.MenuActionListener;
import org.qualelio.exceed.util.MessageUtil;

/** Registering, logging in and the PIN reminder, against the stand-in back end. */
class AccountJobsTest extends AppTestSupport {
	private static String msg(String key) {
		return MessageUtil.getMessage(key);
	}

	/**
	 * Polls until a showing dialog has any text that contains part, failing after waitFor's 15 s
	 * limit; because it matches a substring, a name or number inside a longer message is enough.
	 */
	private static void waitForDialog(String part) {
		waitFor("a dialog saying " + part, () -> dialogTexts().stream().anyMatch(t -> t.contains(part)));
	}

	/**
	 * Opens the registration screen and fills the editable fields in window order: 0 gets the
	 * name, 1 the PIN and 2 the number. If the form's field order changes, these indexes must
	 * change with it.
	 */
	private void registerOnScreen(String name, String pin, String number) throws Exception {
		new MenuScreen(menus, menus.buildMenuForLevel("RegisterAction", null, null));
		type(0, name);
		type(1, pin);
		type(2, number);
		press(msg("Submit"));
	}

	/**
	 * Runs the Login form with the "local" target and no fourth argument, and returns the raw "1|"
	 * or "0|" answer.
	 */
	private String login(MenuObject form, String name, String pin) {
		return FormWorker.processFormData(fields(form, "username", name, "password", pin), "local", "Login", null);
	}

	@Test
	void registerOnTheScreenKeepsUserOnServerAndProfileOnPhone() throws Exception {
		registerOnScreen("alice", "1234", "0700111222");
		waitForDialog("alice");
		press(msg("Submit"));
		waitFor("login screen", () -> screenTexts().contains(msg("Login")) && screenTexts().contains("alice"));
		// The PIN must be stored, but the test only requires that the stored value differs from
		// the typed "1234".
		assertEquals("alice", store.get("username"));
		assertNotNull(store.get("password"));
		assertNotEquals("1234", store.get("password"));
		assertEquals("0700111222", store.get("mobileNumber"));
		assertEquals("true", store.get("isRegistered"));
		assertEquals("en", store.get("language"));
		assertEquals("3", store.get("level"));
		assertEquals("dd/MM/yyyy", store.get("dateFormat"));
		assertEquals("50", store.get("maxAllowedTransactions"));
		// The dropdown data arrives as part of registration; the test looks only for the Cash
		// entry inside it.
		assertTrue(((String) store.get("transactionDropDownData")).contains("Cash==c1;;Cash sales"));

		// A second registration that reuses alice's number must be refused. The dialog names the
		// number, the stored username stays alice, and the registration screen stays open.
		registerOnScreen("bob", "9999", "0700111222");
		waitForDialog("0700111222");
		assertEquals(msg("Registration"), dialog().getTitle());
		press(msg("Submit"));
		waitFor("the dialog to close", () -> dialog() == null);
		assertEquals("alice", store.get("username"));
		assertTrue(screenTexts().contains(msg("Registration")));
	}

	@Test
	void loginChecksThePinAndRecordsTodaysLogin() {
		register();
		MenuObject form = menus.buildMenuForLevel("LoginAction", null, null);
		assertTrue(login(form, "alice", "1234").startsWith("1|"));
		assertTrue(login(form, "alice", "4321").startsWith("0|"));
		// Drives the login through MenuActionListener instead of processFormData, so the switch to
		// the main menu can be observed. closeDialog dismisses the notification that shows first.
		new MenuActionListener(menus, form, fields(form, "username", "alice", "password", "1234")).p(null);
		closeDialog();
		waitFor("main menu", () -> screenTexts().contains(msg("MainMenu")));
		Calendar c = Calendar.getInstance();
		// lastManualLogin holds day/month/year using Calendar's zero-based month, so a login in
		// March is stored with month 2. The expected value is built the same way.
		assertEquals(c.get(Calendar.DATE) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.YEAR), store.get("lastManualLogin"));
	}

	@Test
	void forgotPasswordAsksTheServer() {
		register();
		MenuObject form = find(menus.buildMenuForLevel("LoginAction", null, null), "ForgotPasswordOptionsAction");
		String known = FormWorker.processFormData(fields(form, "mobileNumber", "0700111222"), "server", "ForgotPassword", null);
		String unknown = FormWorker.processFormData(fields(form, "mobileNumber", "0799999999"), "server", "ForgotPassword", null);
		assertTrue(known.startsWith("1|") && known.contains("0700111222"), known);
		assertTrue(unknown.startsWith("0|") && unknown.contains("0799999999"), unknown);
	}

	// Faults in the rules under these jobs.

	@Test
	void loginRefusedWithoutProfileForOtherUserAndOnScreenRecordsNoLogin() throws Exception {
		// With an empty store even the correct PIN is refused, and after alice registers, a
		// different username is refused too.
		MenuObject form = menus.buildMenuForLevel("LoginAction", null, null);
		assertTrue(login(form, "alice", "1234").startsWith("0|"));
		register();
		assertTrue(login(form, "bob", "1234").startsWith("0|"));
		// Only field 1, the PIN, is typed. The failed attempt must leave the login screen showing
		// and record no lastManualLogin.
		new MenuScreen(menus, menus.buildMenuForLevel("LoginAction", null, null));
		type(1, "4321");
		press(msg("Submit"));
		waitFor("failure", () -> dialogTexts().contains(msg("Fail")));
		press(msg("Submit"));
		waitFor("the dialog to close", () -> dialog() == null);
		assertTrue(screenTexts().contains(msg("Login")), screenTexts().toString());
		assertNull(store.get("lastManualLogin"));
	}

	@Test
	void registrationWithoutServerStoresNothing() {
		// The server is stopped first, so the Registration call fails with the ConnectionRefused
		// answer; nothing from the registration may remain in the store.
		server.stop();
		MenuObject form = menus.buildMenuForLevel("RegisterAction", null, null);
		assertEquals("0|" + msg("ConnectionRefused"), FormWorker.processFormData(fields(form, "username", "alice",
				"password", "1234", "mobileNumber", "0700111222"), "server", "Registration", "SyncDown"));
		assertNull(store.get("isRegistered"));
		assertNull(store.get("dateFormat"));
	}
}
