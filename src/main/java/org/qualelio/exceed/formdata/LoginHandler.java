package org.qualelio.exceed.formdata;

import c.a.i.w;
import c.a.q.n;
import c.a.q.v0;
import c.a.q.w0;

import org.qualelio.exceed.crypto.CryptoUtil;
import org.qualelio.exceed.model.ErrorCodes;
import org.qualelio.exceed.model.SyncResult;
import org.qualelio.exceed.store.PropertyStore;
import org.qualelio.exceed.menu.parser.MenuObject;
import org.qualelio.exceed.util.Logger;
import org.qualelio.exceed.util.TextUtil;

import java.util.Hashtable;

public class LoginHandler extends BaseRequest {
	/**
	 * Performed after the UI has collected the data and triggered the request
	 * 
	 * @param url
	 */
	public static String processLoginResponse(String url) {
		Hashtable data = request(url);

		if (data == null) {
			return TextUtil.toPipeString(SyncResult.CONNECTION_REFUSED);
		}

		if (data.get("responseCode").equals(ErrorCodes.codeZero)) {
			return TextUtil.toPipeStringWithMessage(SyncResult.SUCCESS, data.get("responseMessage").toString());

		} else {
			return TextUtil.toPipeStringWithMessage(SyncResult.FAIL, data.get("responseMessage").toString());
		}

	}

	public static String login(Hashtable<MenuObject, n> data) {
		String username = null;
		String password = null;

		for (MenuObject mo : data.keySet()) {
			if (data.get(mo) instanceof w0) {
				v0 tb = (w0) data.get(mo);
				if (mo.getAttribute("id").equals("username")) {
					username = tb.s6();
				}

				if (mo.getAttribute("id").equals("password")) {
					password = tb.s6();
				}

			}
		}

		return verifyCredentials(username.trim(), password.trim());
	}

	/**
	 * We should compare the input password to the one in storage
	 * 
	 * @param strUsername
	 * @param strPassword
	 * @return the piped SyncResult
	 */
	private static String verifyCredentials(String strUsername, String strPassword) {
		if (PropertyStore.INSTANCE.get("username") != null
				&& PropertyStore.INSTANCE.get("password") != null) {
			String username = PropertyStore.INSTANCE.get("username").toString();
			String password = PropertyStore.INSTANCE.get("password").toString();

			// the stored pin is encrypted, so encrypt the input the same way
			try {
				String encryptedPassword = w.l(CryptoUtil.encrypt(strPassword, CryptoUtil.key));

				// check the input matches the username and password retrieved from the store
				boolean validStoredCredentials = strUsername.equalsIgnoreCase(username)
						&& encryptedPassword.equals(password);

				if (validStoredCredentials) {
					return TextUtil.toPipeString(SyncResult.SUCCESS);
				} else {
					return TextUtil.toPipeString(SyncResult.FAIL);
				}

			} catch (Exception e) {
				// error occurred on client side
				Logger.error(e, "Unexpected Exception");
				return TextUtil.toPipeString(SyncResult.FAIL);
			}

		}

		return TextUtil.toPipeString(SyncResult.FAIL);
	}

}
