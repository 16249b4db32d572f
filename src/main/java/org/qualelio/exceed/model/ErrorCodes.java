/*
 * Holds two three-character status codes as public static, non-final strings.
 */
package org.qualelio.exceed.model;

public class ErrorCodes {
	public static String codeZero = "000";
	public static String codeThirteen = "013";
}
