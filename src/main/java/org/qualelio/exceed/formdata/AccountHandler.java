/*
 * Sends account requests for a pin change or a registration through the inherited request call,
 * and turns the parsed reply into a pipe string of a SyncResult with the server's message. Only
 * when the reply's responseCode equals ErrorCodes.codeZero does it read values back out of the
 * same query string and write them to PropertyStore, then copy profile fields from the reply with
 * storeProfile. A failed or missing reply leaves the store untouched.
 */
package org.qualelio.exceed.formdata;

import org.qualelio.exceed.model.ErrorCodes;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.StringUtils;
import org.qualelio.exceed.util.TextUtil;

import java.util.Hashtable;

public class AccountHandler extends BaseRequest {
	/**
	 * Performed after the UI has collected the data and triggered the request
	 * 
	 * @param qs
	 */
	public static String processChangePinResponse(String qs) {
		// A null result covers both a missing response body and a body the JSON parser rejected,
		// and both are reported as CONNECTION_REFUSED.
		Hashtable responseData = request(qs);

		if (responseData == null) {
			return TextUtil.toPipeString(SyncResult.CONNECTION_REFUSED);

		} else {
			if (responseData.get("responseCode").equals(ErrorCodes.codeZero)) {
				saveChangePinData(responseData, qs);
				return TextUtil.toPipeStringWithMessage(SyncResult.SUCCESS, responseData.get("responseMessage").toString());
			} else {
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, responseData.get("responseMessage").toString());
			}
		}
	}

	/**
	 * Performed after the UI has collected the data and triggered the request
	 * 
	 * @param qs
	 */
	public static String processRegistrationResponse(String qs) {
		Logger.info("doRegistration entered");
		Hashtable responseData = request(qs);

		if (responseData == null) {
			return TextUtil.toPipeString(SyncResult.CONNECTION_REFUSED);

		} else {

			if (responseData.get("responseCode").equals(ErrorCodes.codeZero)) {
				saveRegistrationData(responseData, qs);
				return TextUtil.toPipeStringWithMessage(SyncResult.SUCCESS, responseData.get("responseMessage").toString());
			} else {
				return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, responseData.get("responseMessage").toString());
			}
		}
	}

	private static void saveChangePinData(Hashtable responseData, String qs) {
		Logger.info("saveChangePinData");
		// Pairs are split on & and then on =, so newPin=1234 gives 1234; if no newPin pair exists,
		// null is stored under password, the same key verifyCredentials reads during login.
		String[] pairs = StringUtils.split(qs, "&");
		String newPassword = null;

		

		for (int i = 0; i < pairs.length; i++) {
			String[] datum = StringUtils.split(pairs[i], "=");

			if (datum[0].equals("newPin")) {
				newPassword = datum[1];
			}
		}

		PropertyStore.INSTANCE.put("password", newPassword);
		storeProfile(responseData);
	}

	private static void saveRegistrationData(Hashtable responseData, String qs) {
		String[] pairs = StringUtils.split(qs, "&");
		String username = null;
		String password = null;
		String number = null;

		// For a repeated key the last pair wins; a key that never appears stores null, yet
		// isRegistered is still set to true.
		for (int i = 0; i < pairs.length; i++) {
			String[] datum = StringUtils.split(pairs[i], "=");

			if (datum[0].equals("username")) {
				username = datum[1];
			}

			if (datum[0].equals("password")) {
				password = datum[1];
			}

			if (datum[0].equals("mobileNumber")) {
				number = datum[1];
			}

		}

		Logger.info("SAVING PASWORD");
		PropertyStore.INSTANCE.put("username", username);
		PropertyStore.INSTANCE.put("password", password);
		PropertyStore.INSTANCE.put("mobileNumber", number);
		PropertyStore.INSTANCE.put("isRegistered", "true");
		storeProfile(responseData);
	}
}
