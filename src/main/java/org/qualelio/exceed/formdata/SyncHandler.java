/*
 * Handles both directions of a sync. Sync down fetches server settings and writes them into
 * PropertyStore; sync up posts the transactions held under the transaction key, joined by
 * TransactionRecords, then clears them all on success or drops the ones the server names in
 * errors. Both methods map a missing reply to CONNECTION_REFUSED and otherwise return a
 * pipe-string SyncResult carrying the server's message.
 */
package org.qualelio.exceed.formdata;

import org.qualelio.exceed.model.ErrorCodes;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.TextUtil;

import java.util.Hashtable;

public class SyncHandler extends BaseRequest {
	/**
	 * Performed after the UI has collected the data and triggered the request
	 * 
	 * @param qs
	 */
	public static String processSyncDownResponse(String qs) {
		
		Logger.info("doSyncDown()");
		Hashtable responseData = request(qs);

		if (responseData == null) {
			return TextUtil.toPipeString(SyncResult.CONNECTION_REFUSED);

		} else {
			
			// ErrorCodes.codeThirteen is checked first, so that reply returns FAIL before any
			// settings are saved.
			if (responseData.get("responseCode").equals(ErrorCodes.codeThirteen)) {
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL,
						responseData.get("responseMessage").toString());
				
			} 
			
			// Any other code, including a failing one, still overwrites the stored settings before
			// SUCCESS or FAIL is chosen.
			saveSyncDownData(responseData);
			
			if (responseData.get("responseCode").equals(ErrorCodes.codeZero)) {
				return TextUtil.toPipeStringWithMessage(SyncResult.SUCCESS,
						responseData.get("responseMessage").toString());
				
			} else {
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL,
						responseData.get("responseMessage").toString());
			}
			 
		}
	}

	public static String syncUp(String qs) {
		Logger.info("doSyncUp()");

		// The joined records become the POST body; a null result sends nothing and returns
		// NO_TRANSACTIONS, while an empty string would reach ServerRequest.send and be issued as a
		// GET without the records.
		String transactionQS = TransactionRecords.joinValues(
				(Hashtable) PropertyStore.INSTANCE.get("transaction"));

		if (transactionQS == null) {
			return TextUtil.toPipeString(SyncResult.NO_TRANSACTIONS);

		} else {
			Logger.info("doSyncUp()-> transactionQS: ", transactionQS);

			Hashtable responseData = sendRequest(qs, transactionQS);

			Logger.info("doSyncUp() -> responseData: ", responseData);

			if (responseData == null) {
				return TextUtil.toPipeString(SyncResult.CONNECTION_REFUSED);

			} else {
				// On codeThirteen the stored transactions are left as they are.
				if (responseData.get("responseCode").equals(ErrorCodes.codeThirteen)) {
					return TextUtil.toPipeStringWithMessage(SyncResult.FAIL,
							responseData.get("responseMessage").toString());

				} else if (responseData.get("responseCode").equals(ErrorCodes.codeZero)) {
					// clear table if success
					TransactionRecords.clearTransactions();
					return TextUtil.toPipeStringWithMessage(SyncResult.SUCCESS,
							responseData.get("responseMessage").toString());

				} else {
					// in case of errors,handle errors
					if (responseData.get("errors") != null) {
						// Only the records named in the errors string are removed; with no errors
						// key nothing is removed.
						TransactionRecords.removeErrorTransactions((String) responseData.get("errors"));
					}
					return TextUtil.toPipeStringWithMessage(SyncResult.FAIL,
							responseData.get("responseMessage").toString());
				}
			}
		}
	}

	/**
	 * Stores the settings received on sync down
	 * 
	 * @param responseData
	 */
	private static void saveSyncDownData(Hashtable responseData) {
		// Unlike storeProfile, each key is passed to put even when the reply lacks it, so the
		// value handed over for a missing setting is null.
		Logger.info("saveData -> SyncWorker");
		Logger.info("responseData: ", responseData);

		
		PropertyStore.INSTANCE.put("level", responseData.get("level"));
		PropertyStore.INSTANCE.put("transactionDropDownData", responseData.get("transactionDropDownData"));
		PropertyStore.INSTANCE.put("searchDropDownData", responseData.get("searchDropDownData"));
		PropertyStore.INSTANCE.put("currencyFormat", responseData.get("currencyFormat"));
		PropertyStore.INSTANCE.put("currencySymbol", responseData.get("currencySymbol"));
		PropertyStore.INSTANCE.put("dateFormat", responseData.get("dateFormat"));
		PropertyStore.INSTANCE.put("maxAllowedTransactions", responseData.get("maxAllowedTransactions"));
		Logger.info("max transactions: ", PropertyStore.INSTANCE.get("maxAllowedTransactions"));
		PropertyStore.INSTANCE.put("maxReportTransactions", responseData.get("maxReportTransactions"));
		PropertyStore.INSTANCE.put("minBookYearDate", responseData.get("minBookYearDate"));
		PropertyStore.INSTANCE.put("maxBookYearDate", responseData.get("maxBookYearDate"));
	}

	
}
