/*
 * Looks up localized strings by key in a table loaded from LocalisationLoader on the first call
 * and then kept in a static field.
 */
package org.qualelio.exceed.util;

import java.util.Hashtable;

import org.qualelio.exceed.localisation.LocalisationLoader;

public class MessageUtil {
	private static Hashtable<String, String> messages;

	public static String getMessage(String key) {
		try {
			if (messages == null) {
				messages = loadMessages();
			}
			// Found text has every "~" removed ("~Yes~" gives "Yes"); a missing key, or any
			// exception such as one from a null key, gives the key with "^" appended, e.g.
			// "Cancel^".
			if (messages.get(key) != null) {
				String message = messages.get(key);
				message = StringUtils.replaceAll(message, "~", "");
				return message;
			}
			return key + "^";
		} catch (Exception e) {
			Logger.error(e, "getMessage error");
			return key + "^";
		}
	}

	private static Hashtable<String, String> loadMessages() {
		return LocalisationLoader.INSTANCE.getBundle();
	}
}
