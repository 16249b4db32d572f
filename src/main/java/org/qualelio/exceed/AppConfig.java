package org.qualelio.exceed;

/**
 * Switches the screens read, and the address of the back end, which the system property
 * "exceed.server" sets.
 */
public class AppConfig {
	public static boolean compactMode = false;
	public static boolean useDateFormatField = false;
	public static boolean noLogo = false;

	public static String serverUrl() {
		return System.getProperty("exceed.server", "https://service.example/app/resources/mobile?");
	}
}
