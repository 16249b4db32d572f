/*
 * Names six form field types (numeric, currency, text, password, date, link) as public static,
 * non-final strings.
 */
package org.qualelio.exceed.model;

public class FieldTypes {
	public static String numericType = "numeric";
	public static String currencyType = "currency";
	public static String textType = "text";
	public static String passwordType = "password";
	public static String dateType = "date";
	public static String linkType = "link";
}
