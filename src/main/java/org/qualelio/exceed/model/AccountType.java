/*
 * Maps an id string to an account type by looking for marker substrings in it through
 * StringUtils.contains.
 */
package org.qualelio.exceed.model;

import org.qualelio.exceed.util.StringUtils;

public enum AccountType {
	CASH, BANK, PEXPENSE, BEXPENSE, SEXPENSE, EEXPENSE, REXPENSE, IOU, UOM;

	/**
	 * Checks run in a fixed order and the first marker found wins, so "crbr" gives CASH; an id
	 * with no marker gives null, and a null id throws a NullPointerException inside contains.
	 */
	public static AccountType fromId(String id) {
		if (StringUtils.contains(id, "cr")) {
			return CASH;
		} else if (StringUtils.contains(id, "br")) {
			return BANK;
		} else if (StringUtils.contains(id, "pe")) {
			return PEXPENSE;
		} else if (StringUtils.contains(id, "be")) {
			return BEXPENSE;
		} else if (StringUtils.contains(id, "se")) {
			return SEXPENSE;
		} else if (StringUtils.contains(id, "ee")) {
			return EEXPENSE;
		} else if (StringUtils.contains(id, "re")) {
			return REXPENSE;
		} else if (StringUtils.contains(id, "ioe")) {
			return IOU;
		} else if (StringUtils.contains(id, "uoe")) {
			return UOM;
		}
		return null;
	}
}
