package org.qualelio.exceed.model;

import org.qualelio.exceed.util.StringUtils;

public enum AccountType {
	CASH, BANK, PEXPENSE, BEXPENSE, SEXPENSE, EEXPENSE, REXPENSE, IOU, UOM;

	public static AccountType fromId(String linkInt) {
		if (StringUtils.contains(linkInt, "cr")) {
			return CASH;
		} else if (StringUtils.contains(linkInt, "br")) {
			return BANK;
		} else if (StringUtils.contains(linkInt, "pe")) {
			return PEXPENSE;
		} else if (StringUtils.contains(linkInt, "be")) {
			return BEXPENSE;
		} else if (StringUtils.contains(linkInt, "se")) {
			return SEXPENSE;
		} else if (StringUtils.contains(linkInt, "ee")) {
			return EEXPENSE;
		} else if (StringUtils.contains(linkInt, "re")) {
			return REXPENSE;
		} else if (StringUtils.contains(linkInt, "ioe")) {
			return IOU;
		} else if (StringUtils.contains(linkInt, "uoe")) {
			return UOM;
		}
		return null;
	}
}
