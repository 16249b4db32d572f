/*
 * Hand-written string helpers: a substring search (contains, built on indexOfAt and
 * matchesPrefix), a digit check, replace-all and replace-first, and a split that trims its pieces.
 * Every pattern and delimiter is matched literally, never as a regular expression.
 */
package org.qualelio.exceed.util;

import java.util.ArrayList;

public class StringUtils {
	/**
	 * Stand-in method for String.contains method
	 *
	 */
	public static boolean contains(String target, String pattern) {
		// A null target or pattern throws a NullPointerException; a pattern longer than the target
		// is rejected before searching.
		if (target.length() < pattern.length()) {
			return false;
		}
		int at = indexOfAt(pattern, 0, new StringBuffer(target));
		if (at != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 when the whole text equals the pattern, otherwise the first index at or after
	 * start where the pattern begins, or -1. A start of text.length() - 1 or more returns -1 even
	 * where the pattern fits, so indexOfAt("b", 1, "ab") is -1.
	 */
	public static int indexOfAt(String pattern, int start, StringBuffer text) {
		if (pattern.equals(text.toString())) {
			return (0);
		}
		if (start < 0 || start >= text.length() - 1) {
			return (-1);
		}
		if (pattern.length() > text.length()) {
			return (-1);
		}
		// Search for a match by attempting a match at each position successively
		// in text
		for (int i = start; i < text.length(); i++) {
			if (text.charAt(i) == pattern.charAt(0)) {
				// Found a possible match
				if (matchesPrefix(pattern, text.toString().substring(i))) {
					return (i);
				}
			}
		}
		// failed
		return (-1);
	}

	private static boolean matchesPrefix(String prefix, String text) {
		if (prefix.length() > text.length()) {
			return false;
		}
		for (int i = 0; i < prefix.length(); i++) {
			if (prefix.charAt(i) != text.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Accepts digits with at most one '.', so "12.5", ".5", "1.", "." and "" pass, while "-1",
	 * "1e3" and "1.2.3" fail; Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isNumber(String text) {
		if (text == null || text.length() < 0)
			return false;

		boolean decimalFound = false;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '.') {
				if (decimalFound)
					return false;
				decimalFound = true;
				continue;
			}
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stand-in/debug method for String.replaceAll method.
	 *
	 */
	public static String replaceAll(String old, String search, String repl) {
		// Replaces every occurrence from left to right: replaceAll("a~~b", "~", "") gives "ab",
		// and replaceAll("aXb", "X", "XX") gives "aXXb" without rescanning the inserted text.
		boolean containsSearch = contains(repl, search);
		int searchLength = search.length();
		for (int i = 0; i <= old.length() - searchLength; i++) {
			if (old.substring(i, i + searchLength).equals(search)) {
				String before = old.substring(0, i);
				String after = old.substring(i + searchLength);
				old = before + repl + after;
				if (containsSearch) {
					// adjust by repl minus search so always skip ahead
					i += (repl.length() - search.length());
				} else if (repl.length() == 0) {
					// stay on i, which now holds the character after the removed text
					i--;
				}
			}
		}
		return old;
	}

	/**
	 * Stand-in method for String.replaceFirst method.
	 *
	 */
	public static String replaceFirst(String string, String search, String repl) {
		// With no occurrence the input comes back unchanged; replaceFirst("a-b-c", "-", "+") gives
		// "a+b-c".
		int searchLength = search.length();
		for (int i = 0; i <= string.length() - searchLength; i++) {
			if (string.substring(i, i + searchLength).equals(search)) {
				String before = string.substring(0, i);
				String after = string.substring(i + searchLength);
				return before + repl + after;
			}
		}
		return string;
	}

	/**
	 * separates strings into string array based on given delimiter.
	 *
	 */
	public static String[] split(String string, String delimiter) {
		// Returns null for a null argument and an empty array for an empty string. Pieces are
		// trimmed and empty ones kept, and the last piece is trimmed only if a delimiter was
		// found: split("a | b|", "|") gives ["a", "b", ""].
		if (string == null || delimiter == null) {
			return null;
		}
		if (string.length() == 0) {
			return new String[0];
		}
		ArrayList<String> stringArray = new ArrayList<String>();
		int delim = string.indexOf(delimiter);
		while (delim != -1) {
			stringArray.add(string.substring(0, delim).trim());
			string = string.substring(delim + delimiter.length(), string.length()).trim();
			delim = string.indexOf(delimiter);
		}
		stringArray.add(string);
		String[] strings = new String[stringArray.size()];
		strings = stringArray.toArray(strings);
		return strings;
	}
}
