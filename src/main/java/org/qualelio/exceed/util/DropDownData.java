/*
 * Parses drop-down definitions of the form "name==a||b&&name2==c" into lists of item strings,
 * reading the raw text from PropertyStore under searchDropDownData or transactionDropDownData.
 * getSearchData and getTransactionData return null when the property or the entry is absent.
 */
package org.qualelio.exceed.util;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.qualelio.exceed.store.PropertyStore;

public class DropDownData {
	/**
	 * "A==x||y&&B==z" gives A to [x, y] and B to [z]; entries without "==" are skipped, a repeated
	 * name keeps its last list, and a null string gives an empty table. Arrays.asList makes the
	 * lists fixed-size.
	 */
	public static Hashtable<String, List<String>> parseQueryString(String qs) {
		Hashtable<String, List<String>> data = new Hashtable<String, List<String>>();
		Logger.info("getData qs = ", qs);
		String[] dropDowns = StringUtils.split(qs, "&&");
		if (dropDowns == null) {
			return data;
		}
		for (String dropDown : dropDowns) {
			String[] val = StringUtils.split(dropDown, "==");
			if (val.length < 2) {
				continue;
			}
			List<String> items = Arrays.asList(StringUtils.split(val[1], "||"));
			Logger.info(val[0], " - ", val[1]);
			data.put(val[0], items);
		}
		return data;
	}

	public static List<String> getSearchData() {
		List<String> data = parseQueryString((String) PropertyStore.INSTANCE.get("searchDropDownData")).get("UpdateRecord");
		Logger.info("getSearchData data: ", data);
		// An empty list, as from "UpdateRecord==", is reported as null too.
		if (data != null && data.size() != 0) {
			return data;
		} else {
			return null;
		}
	}

	public static List<String> getTransactionData(String name) {
		String qs = (String) PropertyStore.INSTANCE.get("transactionDropDownData");
		Logger.info("getTransactionData qs = ", qs);
		if (qs == null || qs.length() == 0) {
			return null;
		}
		String[] dropDowns = StringUtils.split(qs, "&&");

		for (String dropDown : dropDowns) {
			Logger.info("getTransactionData dropDown = ", dropDown);
			String[] val = StringUtils.split(dropDown, "==");
			// Unlike parseQueryString, an entry such as "A==x==y" is skipped here, and the first
			// entry with the name wins.
			if (val.length == 2 && val[0].equals(name)) {
				List<String> items = Arrays.asList(StringUtils.split(val[1], "||"));
				Logger.info(val[0], " - ", val[1]);
				return items;
			}
		}
		return null;
	}
}
