/*
 * Fixed set of four results, each pairing a status code with a message; the private constructor
 * means no other instances exist.
 */
package org.qualelio.exceed.model;

public class SyncResult {
	/**
	 * Codes repeat ("1" twice, "0" twice), so compare results by instance; TextUtil.toPipeString
	 * uses message as a MessageUtil key.
	 */
	public static final SyncResult SUCCESS = new SyncResult("1", "Success");
	public static final SyncResult FAIL = new SyncResult("0", "Fail");
	public static final SyncResult CONNECTION_REFUSED = new SyncResult("0", "ConnectionRefused");
	public static final SyncResult NO_TRANSACTIONS = new SyncResult("1", "NoTransactionsToSync");

	private String code;

	private String message;

	private SyncResult(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
