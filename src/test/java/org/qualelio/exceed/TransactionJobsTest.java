/*
 * Drives transaction jobs for a registered user. Each test builds the Application menu, fills a
 * form with the fields helper, and then either submits it directly with FormWorker.processFormData
 * or presses it through MenuActionListener and waits for screen texts. Records are read back from
 * the store's transaction table, which maps each type to one pipe-joined string of ampersand
 * key=value records. An answer starts with 1| on success, or with 0| followed by a localised
 * message when it is refused. The later tests cover the limit count for expenses, editing one of
 * several records, an empty store, and forms opened without search choices or a date.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.formdata.TransactionRecords;
import org.qualelio.exceed.forms.MenuScreen;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.ui.dialog.MenuActionListener;
import org.qualelio.exceed.util.DropDownData;
import org.qualelio.exceed.util.MessageUtil;

/** Recording, paying later, searching and editing transactions on the phone of a registered user. */
class TransactionJobsTest extends AppTestSupport {
	/**
	 * One timestamp is shared by every record a test makes, so an edit form's date equals the
	 * stored date and only the value differs.
	 */
	private final String now = "" + System.currentTimeMillis();
	private MenuObject app;

	@BeforeEach
	void registered() {
		register();
		// The menu is rebuilt after register() before each test, so no test reuses another's menu
		// objects.
		app = menus.buildMenuForLevel("Application", null, null);
	}

	private static String msg(String key) {
		return MessageUtil.getMessage(key);
	}

	/**
	 * Fills the form under the given action with code, date and value, then submits it locally
	 * under the given method and returns the answer text.
	 */
	private String record(String action, String method, String code, String value) {
		return FormWorker.processFormData(fields(find(app, action), "code", code, "date", now, "value", value), "local", method, null);
	}

	private static String[] stored(String type) {
		// A missing table or a missing type yields an empty array rather than null.
		Hashtable<?, ?> table = (Hashtable<?, ?>) store.get("transaction");
		// The pipe is escaped because String.split takes a regex, and a bare pipe would match the
		// empty string between every character.
		return table == null || table.get(type) == null ? new String[0] : ((String) table.get(type)).split("\\|");
	}

	private static Map<String, String> parse(String record) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : record.split("&")) {
			// A limit of 2 splits only at the first =, so a value may itself contain =.
			String[] kv = pair.split("=", 2);
			map.put(kv[0], kv[1]);
		}
		return map;
	}

	private String update(MenuObject edit, String value) {
		// Code, date and delete stay fixed, so whether the update counts as a duplicate depends
		// only on the value.
		return FormWorker.processFormData(fields(edit, "code", "Cash sales", "date", now, "value", value, "delete", "false"),
				"local", "UpdateRecord", null);
	}

	private MenuObject editForm(String record) {
		// Opens the transaction form from the first child of the result menu built for this
		// record.
		MenuObject results = menus.buildSearchResultMenu(find(app, "SearchAction"), record);
		return menus.buildTransactionMenu(results.getChildren().get(0), record);
	}

	private Hashtable<MenuObject, c.a.q.n> searchFields(String type) {
		// Search choices have the form code;;label. The label of the entry whose code equals type
		// goes into the type field, and get() throws if no entry has that code.
		String text = DropDownData.getSearchData().stream().filter(s -> s.startsWith(type + ";;")).findFirst().get().split(";;")[1];
		return fields(find(app, "SearchAction"), "type", text);
	}

	@Test
	void recordCashUpToTheLimit() {
		assertTrue(record("CashAction", "Cash", "Cash sales", "50").startsWith("1|"));
		String[] cash = stored("Cash");
		assertEquals(1, cash.length);
		Map<String, String> r = parse(cash[0]);
		// The label Cash sales is stored as the code c1, not as the label.
		assertEquals(List.of("Cash", "c1", now, "50"), List.of(r.get("type"), r.get("code"), r.get("date"), r.get("value")));
		// With the limit at 1 and one record already stored, the next record is refused and the
		// count stays at 1.
		store.put("maxAllowedTransactions", "1");
		assertEquals("0|" + msg("TransactionLimitReached"), record("CashAction", "Cash", "Cash received", "60"));
		assertEquals(1, stored("Cash").length);
	}

	@Test
	void businessExpensePaidLaterOpensTheIouFormWithTheAmount() {
		MenuObject form = find(app, "BusinessExpensesAction");
		// With payNow false, the IOU form opens showing the amount 75.
		new MenuActionListener(menus, form, fields(form, "code", "Telephone", "date", now, "value", "75", "payNow", "false")).p(null);
		waitFor("IOU form", () -> screenTexts().containsAll(List.of(msg("IOU"), msg("Amount"), "75")));
		// With payNow true, no IOU form follows, and the main menu shows once the dialog is
		// closed.
		new MenuActionListener(menus, form, fields(form, "code", "Transport", "date", now, "value", "80", "payNow", "true")).p(null);
		closeDialog();
		waitFor("main menu", () -> screenTexts().contains(msg("MainMenu")));
	}

	@Test
	void searchByTypeFindsOnlyThatType() {
		record("CashAction", "Cash", "Cash sales", "50");
		record("BankAction", "Bank", "Deposit", "80");
		Hashtable<MenuObject, c.a.q.n> fields = searchFields("Cash");
		// The answer holds only the stored Cash record, so the Bank record is filtered out.
		assertEquals("1|" + stored("Cash")[0], FormWorker.processFormData(fields, "local", "SearchRecord", null));
		new MenuActionListener(menus, find(app, "SearchAction"), fields).p(null);
		waitFor("results", () -> screenTexts().contains(msg("SearchResults")));
		// A result shows the type's label with the amount in brackets, and the Bank amount 80 must
		// not appear.
		assertTrue(screenTexts().stream().anyMatch(t -> t.startsWith(msg("Cash")) && t.contains("(50)")), screenTexts().toString());
		assertFalse(screenTexts().stream().anyMatch(t -> t.contains("(80)")));
	}

	@Test
	void editRefusesAnUnchangedRecordAndReplacesAChangedOne() {
		record("CashAction", "Cash", "Cash sales", "50");
		MenuObject edit = editForm(stored("Cash")[0]);
		// Resubmitting the same value 50 matches the stored record and is refused.
		assertEquals("0|" + msg("DuplicateTransaction"), update(edit, "50"));
		assertTrue(update(edit, "60").startsWith("1|"));
		String[] cash = stored("Cash");
		assertEquals(1, cash.length);
		assertEquals("60", parse(cash[0]).get("value"));
		// A record with delete=false opens as editable, while the same record with delete=true
		// maps to NotEditableAction.
		assertEquals("EditRecordAction", action(cash[0]));
		assertEquals("NotEditableAction", action(cash[0].replace("delete=false", "delete=true")));
	}

	private String action(String record) {
		return menus.buildSearchResultMenu(find(app, "SearchAction"), record).getChildren().get(0).getAttribute("action");
	}

	// Faults in the rules under these jobs.

	@Test
	void limitCountsExpensesUnderTheirStoredCode() {
		// Telephone and Transport are different codes, so this test checks that the limit counts
		// the first expense by its stored code.
		store.put("maxAllowedTransactions", "1");
		assertTrue(record("BusinessExpensesAction", "BusinessExpenses", "Telephone", "5").startsWith("1|"));
		assertEquals("0|" + msg("TransactionLimitReached"), record("BusinessExpensesAction", "BusinessExpenses", "Transport", "6"));
	}

	@Test
	void editAmongSeveralChecksTheOthersAndKeepsThem() {
		record("CashAction", "Cash", "Cash sales", "50");
		record("CashAction", "Cash", "Cash sales", "70");
		// The edit form is for the first record. The value 70 equals the second record and is
		// refused, while 60 replaces the first record in place and the second is kept after it.
		MenuObject edit = editForm(stored("Cash")[0]);
		assertEquals("0|" + msg("DuplicateTransaction"), update(edit, "70"));
		assertTrue(update(edit, "60").startsWith("1|"));
		String[] cash = stored("Cash");
		assertEquals(List.of("60", "70"), List.of(parse(cash[0]).get("value"), parse(cash[1]).get("value")));
	}

	@Test
	void duplicateCheckWithNoStoredRecordsFindsNone() {
		record("CashAction", "Cash", "Cash sales", "50");
		MenuObject edit = editForm(stored("Cash")[0]);
		// Clearing storage after the form is built leaves nothing to compare, so the check must
		// report no match instead of failing.
		TransactionRecords.clearTransactions();
		assertFalse(TransactionRecords.hasMatchingTransaction(fields(edit, "code", "Cash sales", "date", now, "value", "50", "delete", "false")));
	}

	@Test
	void formsOpenWithoutSearchChoicesOrARecordDate() {
		// The search form must still open with its Search title when the search choices are null.
		store.put("searchDropDownData", null);
		new MenuScreen(menus, find(app, "SearchAction"));
		assertTrue(screenTexts().contains(msg("Search")), screenTexts().toString());
		// A record whose date is empty still opens the edit form and shows its value 5.
		new MenuScreen(menus, editForm("type=Cash&createDate=1&authId=1&code=c1&date=&value=5&delete=false"));
		assertTrue(screenTexts().containsAll(List.of(msg("EditTransaction"), "5")), screenTexts().toString());
	}

	@Test
	void searchForATypeWithoutRecordsSaysNoResults() {
		record("CashAction", "Cash", "Cash sales", "50");
		// Only a Cash record exists, so a Bank search must end in a dialog with the NoResults
		// message.
		new MenuActionListener(menus, find(app, "SearchAction"), searchFields("Bank")).p(null);
		waitFor("no results", () -> dialogTexts().containsAll(List.of(msg("SearchRecord"), msg("NoResults"))));
	}
}
