/*
 * Exercises TransactionRecords on the store's "transaction" table. The table is a Hashtable from
 * each type to its records joined by "|", and each record is a query string with type, code, value
 * and sometimes a delete field.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.qualelio.exceed.formdata.TransactionRecords;

/** The stored transaction table: joining for sync, pruning after a failed sync, searching by type. */
class RecordRulesTest extends AppTestSupport {
	/**
	 * C2 is marked delete=true while C3 has no delete field, which lets the search test tell a
	 * deleted record from one that simply lacks the field.
	 */
	private static final String C1 = "type=Cash&code=c1&value=5&delete=false", C2 = "type=Cash&code=c2&value=6&delete=true",
			C3 = "type=Cash&code=c3&value=7", B1 = "type=Bank&code=b1&value=8";
	private static final String NO_RESULTS = "0|NoResults";

	@Test
	void joinValuesJoinsEveryTypeWithPipes() {
		assertNull(TransactionRecords.joinValues(null));
		assertNull(TransactionRecords.joinValues(new Hashtable<>()));
		assertEquals(C1 + "|" + C3, TransactionRecords.joinValues(new Hashtable<>(Map.of("Cash", C1 + "|" + C3))));
		String all = TransactionRecords.joinValues(new Hashtable<>(Map.of("Cash", C1, "Bank", B1)));
		// Hashtable order is not fixed, so both orders of the two types are accepted.
		assertTrue(all.equals(C1 + "|" + B1) || all.equals(B1 + "|" + C1), all);
	}

	@Test
	void removeErrorTransactionsKeepsOnlyTheRefusedOnes() {
		store.put("transaction", new Hashtable<>(Map.of("Cash", C1 + "|" + C2 + "|" + C3, "Bank", B1)));
		// Records named in the answer are kept, in table order rather than answer order. Every
		// other record is dropped, including all the Bank ones, and a type left with no records
		// disappears from the table.
		TransactionRecords.removeErrorTransactions(C3 + "|" + C1);
		assertEquals(Map.of("Cash", C1 + "|" + C3), store.get("transaction"));
		TransactionRecords.removeErrorTransactions("type=Cash&code=c9&value=x");
		assertEquals(Map.of(), store.get("transaction"));
	}

	@Test
	void searchByTypeSkipsDeletedRecords() {
		assertEquals(NO_RESULTS, TransactionRecords.searchRecordsByType("Cash"));
		store.put("transaction", new Hashtable<>(Map.of("Cash", C1 + "|" + C2 + "|" + C3, "Bank", B1, "IOU", C2)));
		// Type matching ignores case, and matches are joined by "__" after "1|". A type whose only
		// record is deleted gives NO_RESULTS, just like an unknown type.
		assertEquals("1|" + C1 + "__" + C3, TransactionRecords.searchRecordsByType("cash"));
		assertEquals("1|" + B1, TransactionRecords.searchRecordsByType("BANK"));
		assertEquals(NO_RESULTS, TransactionRecords.searchRecordsByType("IOU"));
		assertEquals(NO_RESULTS, TransactionRecords.searchRecordsByType("UOM"));
	}
}
