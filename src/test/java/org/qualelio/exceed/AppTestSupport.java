/*
 * For each test, starts a BackEnd on a free port and points the app at it and at a temporary
 * directory, through the exceed.server and exceed.storage system properties, before the menu tree
 * is built. The helpers fall into two groups. fields builds the input map that FormWorker reads,
 * without opening any window. screenTexts, dialogTexts, press and type walk the AWT component
 * trees of showing frames and dialogs. Clicks are posted to the event queue, so a test must poll
 * with waitFor for the screen it expects rather than read the window straight after pressing.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.forms.MenuScreen;
import org.qualelio.exceed.menu.parser.MenuBuilder;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.store.PropertyStore;

import stubs.server.BackEnd;

/**
 * Each test gets a fresh stand-in back end on a free loopback port, a fresh phone store, and the
 * shipped Menu.xml; the helpers read and press what the app shows in its window.
 */
public abstract class AppTestSupport {
	/**
	 * A single shared instance, which tests read and write directly to set up or check what the
	 * app saved.
	 */
	protected static final PropertyStore store = PropertyStore.INSTANCE;
	protected BackEnd server;
	protected MenuBuilder menus;

	@TempDir
	Path dir;

	/**
	 * Port 0 lets BackEnd pick a free port, which is then written into exceed.server.
	 * AppConfig.serverUrl reads that property on every call, so the app follows each test's
	 * server. The MenuScreen static flags are cleared here because static fields keep their values
	 * from one test to the next.
	 */
	@BeforeEach
	void freshServerAndStore() throws Exception {
		server = BackEnd.start(0, null);
		System.setProperty("exceed.server", "http://127.0.0.1:" + server.port() + "/app/resources/mobile?");
		System.setProperty("exceed.storage", dir.toString());
		MenuScreen.noResults = false;
		MenuScreen.reportLoaded = false;
		menus = new MenuBuilder("/Menu.xml");
	}

	@AfterEach
	void stopServer() {
		// Disposes any dialogs a test left open, so that dialog() in the next test does not find
		// them; frames are not touched.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog) {
				w.dispose();
			}
		}
		server.stop();
	}

	/** Registers alice (PIN 1234) on the server and the phone, through the Registration form. */
	protected void register() {
		MenuObject form = menus.buildMenuForLevel("RegisterAction", null, null);
		String answer = FormWorker.processFormData(fields(form, "username", "alice", "password", "1234",
				"mobileNumber", "0700111222"), "server", "Registration", "SyncDown");
		// The answer is passed as the assertion message, so a refused registration shows the
		// reason.
		assertTrue(answer.startsWith("1|"), answer);
	}

	/** The node of that id under root, depth-first. */
	protected static MenuObject find(MenuObject root, String id) {
		// A null root, which a level-filtered build can return, gives null instead of throwing.
		if (root == null) {
			return null;
		}
		if (id.equals(root.getId())) {
			return root;
		}
		for (MenuObject child : root.getChildren()) {
			MenuObject found = find(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The widgets MenuScreen makes for a form's inputs, filled with the given id/value pairs. */
	protected Hashtable<MenuObject, c.a.q.n> fields(MenuObject form, String... idValue) {
		// Each id/value pair picks a widget by the child's tag or type: select, checkbox, date
		// (value in epoch milliseconds), or else a text field. An odd-length idValue throws
		// ArrayIndexOutOfBoundsException when it reads the value of the last id.
		Hashtable<MenuObject, c.a.q.n> data = new Hashtable<MenuObject, c.a.q.n>();
		for (int i = 0; i < idValue.length; i += 2) {
			MenuObject mo = form.findChild(idValue[i]);
			String value = idValue[i + 1];
			if ("select".equals(mo.getTagName())) {
				c.a.q.l<Object> box = new c.a.q.l<>();
				// For account-type forms and for UpdateRecord, the options come from the builder
				// and are added to the node before the value is set. Other selects use whatever
				// children the node already has.
				if (FormWorker.isAccountType(form.getAttribute("code"))) {
					mo.addChildren(menus.getTransactionDropdowns(form.getAttribute("code"), mo));
				} else if ("UpdateRecord".equals(form.getAttribute("code"))) {
					mo.addChildren(menus.buildMenuOptions(mo));
				}
				box.P5(value);
				box.O6(0);
				data.put(mo, box);
			} else if ("checkbox".equals(mo.getTagName())) {
				c.a.q.k box = new c.a.q.k();
				box.b7("true".equals(value));
				data.put(mo, box);
			} else if ("date".equals(mo.getAttribute("type"))) {
				// The value is parsed as milliseconds since the epoch, so callers pass
				// System.currentTimeMillis or a Calendar's time.
				org.qualelio.exceed.ui.dialog.DateSelector date = new org.qualelio.exceed.ui.dialog.DateSelector(5);
				date.setTimeMillis(Long.parseLong(value));
				data.put(mo, date);
			} else {
				c.a.q.w0 text = new c.a.q.w0();
				text.a7(value);
				data.put(mo, text);
			}
		}
		return data;
	}

	protected static void waitFor(String what, BooleanSupplier condition) {
		// Checks every 50 ms for up to 15 s. On timeout, the failure message lists the window's
		// texts, so it shows what the window held.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; the window shows " + screenTexts());
			}
			pause(50);
		}
	}

	protected static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it. After that, each sleep returns
			// at once, so waitFor keeps polling without pausing until its deadline.
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of the labels, buttons and fields in the app's window. */
	protected static List<String> screenTexts() {
		List<String> texts = new ArrayList<String>();
		// Only showing frames count, so frames that exist but are not showing add no texts.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing()) {
				collect(frame, texts);
			}
		}
		return texts;
	}

	/** The texts of the dialog now showing, or an empty list. */
	protected static List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		JDialog dialog = dialog();
		if (dialog != null) {
			texts.add(dialog.getTitle());
			collect(dialog, texts);
		}
		return texts;
	}

	protected static JDialog dialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog d && d.isShowing()) {
				List<String> texts = new ArrayList<String>();
				collect(d, texts);
				// A dialog holding the PleaseWait text is skipped, so waiting for a result dialog,
				// or for dialog() == null, does not stop at the progress notice. The first other
				// showing dialog in Window.getWindows order is returned.
				if (!texts.contains(org.qualelio.exceed.util.MessageUtil.getMessage("PleaseWait"))) {
					return d;
				}
			}
		}
		return null;
	}

	private static void collect(Component c, List<String> texts) {
		// Empty labels are dropped, but buttons and text fields are added even when empty, which
		// is why the exit checks filter out empty strings.
		if (c instanceof JLabel label && label.getText() != null && !label.getText().isEmpty()) {
			texts.add(label.getText());
		} else if (c instanceof AbstractButton button) {
			texts.add(button.getText());
		} else if (c instanceof JTextComponent field) {
			texts.add(field.getText().trim());
		}
		// The children of a JComboBox are not walked, so its internal button and editor add no
		// texts.
		if (c instanceof Container parent && !(c instanceof JComboBox)) {
			for (Component child : parent.getComponents()) {
				collect(child, texts);
			}
		}
	}

	/** Presses the first button with that text, in the dialog showing when there is one, else in the window. */
	protected static void press(String text) {
		// A showing dialog takes priority; without one, the last showing frame in Frame.getFrames
		// order is searched.
		Container top = dialog();
		if (top == null) {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing()) {
					top = frame;
				}
			}
		}
		AbstractButton button = findButton(top, text);
		if (button == null) {
			fail("no button " + text + " in " + screenTexts() + " / " + dialogTexts());
		}
		// The click is queued on the event thread and press returns at once. Callers wait for the
		// outcome with waitFor or, as go does, with a following invokeAndWait.
		EventQueue.invokeLater(button::doClick);
	}

	private static AbstractButton findButton(Component c, String text) {
		if (c instanceof AbstractButton button && text.equals(button.getText())) {
			return button;
		}
		if (c instanceof Container parent) {
			for (Component child : parent.getComponents()) {
				AbstractButton found = findButton(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the n-th text field of the window. */
	protected static void type(int index, String text) throws Exception {
		List<JTextComponent> found = new ArrayList<JTextComponent>();
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing()) {
				textFields(frame, found);
			}
		}
		// The index counts the editable text components of all showing frames in depth-first
		// order; an index past the end throws IndexOutOfBoundsException. setText runs on the event
		// thread, and type waits for it to finish.
		JTextComponent field = found.get(index);
		EventQueue.invokeAndWait(() -> field.setText(text));
	}

	private static void textFields(Component c, List<JTextComponent> found) {
		if (c instanceof JTextComponent field && field.isEditable()) {
			found.add(field);
		}
		if (c instanceof Container parent) {
			for (Component child : parent.getComponents()) {
				textFields(child, found);
			}
		}
	}

	/** Closes the dialog once one shows (a notification that would close by itself after 2 s). */
	protected static void closeDialog() {
		// dialog() is called a second time on the test thread after the wait; the dispose itself
		// then runs later on the event thread.
		waitFor("a dialog", () -> dialog() != null);
		EventQueue.invokeLater(dialog()::dispose);
	}
}
