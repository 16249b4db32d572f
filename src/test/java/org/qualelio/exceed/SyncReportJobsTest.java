/*
 * Checks syncing up and down, the local and synced reports, the exit prompt, and that the stored
 * PIN stays out of the log. Cash entries are saved locally through FormWorker dated DAY, and
 * syncUp sends the stored table with SyncDown as the fourth argument. The tests then read the
 * store's transaction table and maxAllowedTransactions. The report test clicks through the main
 * menu with go and waits for screen texts, while buildReportMenu fetches the synced report
 * straight from the builder.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.forms.MenuScreen;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.MessageUtil;

/** Sync up and down, reports, and exit with unsynced transactions. */
class SyncReportJobsTest extends AppTestSupport {
	/**
	 * Set once when the class loads, so every cash entry and every expected report line share the
	 * same day.
	 */
	private static final long DAY = System.currentTimeMillis();

	private static String msg(String key) {
		return MessageUtil.getMessage(key);
	}

	private MenuObject app(String id) {
		return find(menus.buildMenuForLevel("Application", null, null), id);
	}

	/**
	 * Saves a Cash sales entry dated DAY through the local Cash job; a value such as "abc" is
	 * stored as well.
	 */
	private String cash(String value) {
		return FormWorker.processFormData(fields(app("CashAction"), "code", "Cash sales", "date", "" + DAY, "value", value), "local", "Cash", null);
	}

	private String syncUp() {
		return FormWorker.processFormData(fields(app("SyncUpAction")), "server", "SyncUp", "SyncDown");
	}

	/**
	 * Builds the expected report line: the localised type, the word for transaction, the value in
	 * brackets, the word for on, then DAY as dd/MM/yyyy.
	 */
	private static String line(String value) {
		return msg("Cash") + " " + msg("transaction") + " (" + value + ") " + msg("on") + " "
				+ new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(DAY));
	}

	/**
	 * The empty invokeAndWait returns only after the queued click has run on the event thread.
	 */
	private static void go(String key) throws Exception {
		press(msg(key));
		EventQueue.invokeAndWait(() -> {});
	}

	/**
	 * Presses the button and waits until no dialog shows, apart from a please-wait notice.
	 */
	private static void answer(String key) {
		press(msg(key));
		waitFor("closed dialog", () -> dialog() == null);
	}

	@Test
	void syncUpClearsTheAcceptedAndKeepsTheRefused() {
		register();
		cash("12.50");
		// Setting maxAllowedTransactions to 7 before each sync shows whether SyncDown ran: after a
		// good sync it is back to 50, after a refused one it is still 7.
		store.put("maxAllowedTransactions", "7");
		assertTrue(syncUp().startsWith("1|"));
		assertNull(store.get("transaction"));
		assertEquals("50", store.get("maxAllowedTransactions"));
		cash("8");
		cash("abc");
		// The second Cash record, with value abc, is the one the server is expected to refuse, and
		// after the sync it is the only record left.
		String refused = ((Hashtable<?, ?>) store.get("transaction")).get("Cash").toString().split("\\|")[1];
		store.put("maxAllowedTransactions", "7");
		String answer = syncUp();
		assertTrue(answer.startsWith("0|") && answer.contains(refused), answer);
		assertEquals(Map.of("Cash", refused), store.get("transaction"));
		assertEquals("7", store.get("maxAllowedTransactions"));
	}

	@Test
	void reportsListLocalThenSyncedTransactions() throws Exception {
		register();
		// The menu path is Reports, then CashReport, then LocalReport. With no entries, the report
		// shows NoResults in a dialog, which must be dismissed before the test goes on.
		new MenuScreen(menus, menus.buildMenuForLevel("Application", null, null));
		go("Reports");
		go("CashReport");
		go("LocalReport");
		waitFor("no results", () -> dialogTexts().contains(msg("NoResults")));
		answer("Submit");
		cash("12.50");
		cash("8");
		go("LocalReport");
		List<String> lines = List.of(line("12.50"), line("8"));
		waitFor("local report", () -> screenTexts().containsAll(lines));
		// After syncing, the report built for node 1.on must list the same lines in the same
		// order, and a maxReportTransactions of 1 cuts it to one line.
		syncUp();
		assertEquals(lines, menus.buildReportMenu(app("1.on")).stream().map(m -> m.getAttribute("value")).toList());
		store.put("maxReportTransactions", "1");
		assertEquals(1, menus.buildReportMenu(app("1.on")).size());
	}

	@Test
	void theLogKeepsTheStoredPinOut() {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is captured while the log level is 1, and both are restored in finally. The
		// log must contain reportQs but never the stored PIN.
		System.setOut(new PrintStream(log, true));
		Logger.setLevel(1);
		try {
			register();
			cash("5");
			syncUp();
			menus.buildReportMenu(app("1.on"));
		} finally {
			Logger.setLevel(5);
			System.setOut(console);
		}
		assertTrue(log.toString().contains("reportQs"));
		assertFalse(log.toString().contains((String) store.get("password")), log.toString());
	}

	@Test
	void exitOffersSyncOnlyWithStoredTransactions() throws Exception {
		// A table holding a record gives the three-button sync prompt; an empty table, or no table
		// at all, gives the two-button exit prompt.
		store.put("transaction", new Hashtable<>(Map.of("Cash", "type=Cash&value=1&date=")));
		new MenuScreen(menus, menus.buildMenuForLevel("Application", null, null));
		exit("ApplicationSyncExitMessage", "Yes", "No", "Cancel");
		store.put("transaction", new Hashtable<>());
		exit("ApplicationExitMessage", "Yes", "No");
		store.put("transaction", null);
		exit("ApplicationExitMessage", "Yes", "No");
		assertTrue(screenTexts().contains(msg("MainMenu")), screenTexts().toString());
	}

	private void exit(String message, String... buttons) throws Exception {
		go("Exit");
		waitFor(message, () -> dialogTexts().contains(msg(message)));
		// The expected texts are the dialog title, the message and the buttons in order.
		// Duplicates and empty strings are removed from the dialog's texts before comparing.
		List<String> expected = Stream.concat(Stream.of(msg("ExceedApplication"), msg(message)), Stream.of(buttons).map(b -> msg(b))).toList();
		assertEquals(expected, dialogTexts().stream().distinct().filter(t -> !t.isEmpty()).toList());
		// Presses the last button, No or Cancel, so the app stays on the main menu.
		answer(buttons[buttons.length - 1]);
	}

	@Test
	void syncFailuresKeepTheTransactions() throws Exception {
		register();
		// With nothing stored, the sync succeeds with NoTransactionsToSync.
		assertEquals("1|" + msg("NoTransactionsToSync"), syncUp());
		cash("5");
		Object table = store.get("transaction");
		String pin = (String) store.get("password");
		// A wrong stored PIN, and later a stopped server, must each fail the sync and leave the
		// table unchanged.
		store.put("password", "wrong");
		assertTrue(syncUp().startsWith("0|"));
		assertEquals(table, store.get("transaction"));
		store.put("password", pin);
		server.stop();
		assertEquals("0|" + msg("ConnectionRefused"), syncUp());
		assertEquals(table, store.get("transaction"));
		// Runs on a separate thread so the test thread can wait for the ConnectionRefused dialog
		// and press Submit on it.
		new Thread(() -> menus.buildReportMenu(app("1.on"))).start();
		waitFor("refused", () -> dialogTexts().contains(msg("ConnectionRefused")));
		answer("Submit");
	}
}
