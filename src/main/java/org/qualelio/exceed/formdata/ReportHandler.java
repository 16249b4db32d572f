/*
 * Fetches report data with a GET request and, when the reply's responseCode is
 * ErrorCodes.codeZero, keeps the whole parsed reply in PropertyStore under reportData before
 * returning a pipe-string SyncResult.
 */
package org.qualelio.exceed.formdata;

import org.qualelio.exceed.model.ErrorCodes;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.TextUtil;

import java.util.Hashtable;

public class ReportHandler extends BaseRequest {

	/**
	 * Performed after the UI has collected the data and triggered the request
	 * 
	 * @param qs
	 */
	public static String processReportsResponse(String qs) {
		Logger.info("ReportWorker->getReports");
		Hashtable responseData = request(qs);

		if (responseData == null) {
			return TextUtil.toPipeString(SyncResult.CONNECTION_REFUSED);
  
		} else {

			// Calling equals on the constant means a reply without responseCode falls into the
			// FAIL branch instead of throwing.
			if (ErrorCodes.codeZero.equals(responseData.get("responseCode"))) {
				saveReports(responseData);
				return TextUtil.toPipeStringWithMessage(SyncResult.SUCCESS, responseData.get("responseMessage").toString());
			} else {
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, responseData.get("responseMessage").toString());
			}
		}  
	}

	/**
	 * The entire reply, including its code and message, replaces any earlier value under
	 * reportData.
	 */
	public static void saveReports(Hashtable responseData) {
		PropertyStore.INSTANCE.put("reportData", responseData);

	}
}
