/*
 * Checks FormWorker's validation messages, the query strings FormWorker.buildQueryString produces,
 * and how MenuBuilder.buildMenuForLevel filters nodes by the stored level. Forms are taken from
 * the per-test menu tree and filled through fields, so no window opens. Validation returns an
 * empty string when a form passes; otherwise it returns the localised field name followed by the
 * message for the problem.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.qualelio.exceed.crypto.CryptoUtil;
import org.qualelio.exceed.formdata.FormWorker;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.util.MessageUtil;

/** Form checks, the query string sent to the server, and the menu tree by user level. */
class FormRulesTest extends AppTestSupport {
	private static String msg(String key) {
		return MessageUtil.getMessage(key);
	}

	/**
	 * Only the listed fields go into the map, so any field left out is not checked.
	 */
	private String check(MenuObject form, String... idValue) {
		return FormWorker.validateFormData(fields(form, idValue));
	}

	/**
	 * Splits on & and on the first = of each pair, and fails on a repeated key, so a query string
	 * that sends one name twice is caught.
	 */
	private static Map<String, String> pairs(String qs) {
		Map<String, String> map = new HashMap<>();
		for (String p : qs.split("&")) {
			assertNull(map.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1)), qs);
		}
		return map;
	}

	@Test
	void validationNamesEachFaultyField() {
		register();
		MenuObject app = menus.buildMenuForLevel("Application", null, null);
		MenuObject cash = find(app, "CashAction"), expense = find(app, "PrivateExpensesAction");
		String now = "" + System.currentTimeMillis();
		// A Cash entry of 0 passes, while a private expense of 0.00 is refused as zero; an empty
		// amount is refused on both forms.
		assertEquals("", check(cash, "code", "Cash sales", "date", now, "value", "12.50"));
		assertEquals("", check(cash, "value", "0"));
		assertEquals(msg("Amount") + msg("isZero"), check(expense, "value", "0.00"));
		assertEquals(msg("Amount") + msg("isEmpty"), check(expense, "value", ""));
		assertEquals(msg("Amount") + msg("isEmpty"), check(cash, "value", ""));
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// A date one year back falls outside the book year and gives that message on its own, with
		// no field name before it.
		assertEquals(msg("transactionOutsideOfBookYear"), check(cash, "date", "" + lastYear.getTimeInMillis()));
		// A select whose box was given no value or index is reported as an invalid selection under
		// the AccountType label.
		Hashtable<MenuObject, c.a.q.n> none = new Hashtable<>();
		none.put(cash.findChild("code"), new c.a.q.l<Object>());
		assertEquals(msg("AccountType") + msg("selectionInvalid"), FormWorker.validateFormData(none));
	}

	@Test
	void queryStringEncryptsPinsAndAddsTheStoredLogin() throws Exception {
		// The stored number and PIN are what buildQueryString may append. The exact map check
		// below shows that ChangePin gets the stored mobileNumber but not the stored password.
		store.put("mobileNumber", "0700999888");
		store.put("password", "storedSecret");
		MenuObject pin = menus.buildMenuForLevel("ChangePinAction", null, null);
		String qs = FormWorker.buildQueryString(fields(pin, "oldPin", "1234", "newPin", "5678"), "ChangePin");
		assertTrue(qs.startsWith("function=ChangePin&"), qs);
		Map<String, String> p = pairs(qs);
		// Each typed PIN is expected to pass through CryptoUtil.encrypt with the shared key and
		// then c.a.i.w.l, so the expected values are built the same way.
		assertEquals(c.a.i.w.l(CryptoUtil.encrypt("1234", CryptoUtil.key)), p.get("oldPin"));
		assertEquals(c.a.i.w.l(CryptoUtil.encrypt("5678", CryptoUtil.key)), p.get("newPin"));
		assertNotEquals("5678", p.get("newPin"));
		assertEquals(Map.of("function", "ChangePin", "oldPin", p.get("oldPin"), "newPin", p.get("newPin"), "mobileNumber", "0700999888"), p);
		MenuObject reg = menus.buildMenuForLevel("RegisterAction", null, null);
		p = pairs(FormWorker.buildQueryString(fields(reg, "username", "bob", "password", "4321", "mobileNumber", "0711"), "Registration"));
		assertEquals(Map.of("function", "Registration", "username", "bob", "mobileNumber", "0711",
				"password", c.a.i.w.l(CryptoUtil.encrypt("4321", CryptoUtil.key))), p);
		// With no fields, SyncUp sends function, then the stored mobileNumber and password, in
		// that order and exactly as stored.
		assertEquals("function=SyncUp&mobileNumber=0700999888&password=storedSecret", FormWorker.buildQueryString(new Hashtable<>(), "SyncUp"));
	}

	@Test
	void menuTreeKeepsOnlyTheNodesOfTheStoredLevel() {
		// Before any level is stored, payNow is present. At level 1 the expense form keeps only
		// these four children, in this order, and payNow cannot be built on its own.
		assertNotNull(find(menus.buildMenuForLevel("Application", null, null), "BusinessExpensesAction").findChild("payNow"));
		store.put("level", "1");
		MenuObject form = find(menus.buildMenuForLevel("Application", null, null), "BusinessExpensesAction");
		assertEquals(List.of("code", "date", "value", "method"), form.getChildren().stream().map(MenuObject::getId).toList());
		assertNull(menus.buildMenuForLevel("payNow", null, null));
		store.put("level", "3");
		MenuObject app = menus.buildMenuForLevel("Application", null, null);
		assertNotNull(find(app, "BusinessExpensesAction").findChild("payNow"));
		find(app, "CashAction").clear();
		assertNull(app.getAttributes());
	}
}
