/*
 * Splits pipe-separated text into a title and body, and formats SyncResult values as
 * "code|message" strings.
 */
package org.qualelio.exceed.util;

import org.qualelio.exceed.model.SyncResult;

public class TextUtil {
	public static String firstSegment(String text) {
		// A null text throws a NullPointerException because split returns null; empty text gives
		// "".
		String[] segments = StringUtils.split(text, "|");
		return segments.length > 0 ? segments[0].trim() : "";
	}

	/**
	 * The first segment is the title and later segments become body lines: "Sync|Line one|Line
	 * two" gives ["Sync", "Line one\nLine two"], the final trim dropping the trailing newline.
	 */
	public static String[] splitTitleBody(String string) {
		StringBuilder body = new StringBuilder();
		String[] items = StringUtils.split(string, "|");
		for (int x = 1; x < items.length; x++) {
			body.append(items[x]);
			if ((x + 1) != string.length()) {
				body.append("\n");
			}
		}
		String title = items.length > 0 ? items[0].trim() : "";
		String bodyString = body.toString().trim();
		return new String[] { title, bodyString };
	}

	/**
	 * Pipe version of string, with result code followed by message
	 */
	public static String toPipeString(SyncResult result) {
		// SUCCESS gives "1|" plus the text for "Success", or "1|Success^" when there is no
		// translation.
		return result.getCode() + "|" + MessageUtil.getMessage(result.getMessage());
	}

	public static String toPipeStringWithMessage(SyncResult result, String message) {
		return result.getCode() + "|" + message;
	}
}
