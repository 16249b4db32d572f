/*
 * Starts the app through Exceed.start or a new SplashScreen, then checks which screen appears and
 * which LoginRequirement is stored.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;
import org.qualelio.exceed.forms.SplashScreen;
import org.qualelio.exceed.util.MessageUtil;

/** The splash routes a new user to registration, a returning one by the login requirement. */
class StartTest extends AppTestSupport {
	/**
	 * Builds the lastManualLogin text for daysBack days ago as day/month/year, using Calendar's
	 * zero-based month to match the format the login records.
	 */
	private static String today(int daysBack) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysBack);
		return c.get(Calendar.DATE) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.YEAR);
	}

	@Test
	void newUserIsSentToRegistration() {
		// With an empty store, the splash opens the registration screen and "lro2" is stored.
		new Exceed().start();
		assertTrue(screenTexts().contains(MessageUtil.getMessage("Registration")), screenTexts().toString());
		assertEquals("lro2", store.get("LoginRequirement"));
	}

	@Test
	void returningUserIsRoutedByTheLoginRequirement() {
		register();
		String login = MessageUtil.getMessage("Login");
		String main = MessageUtil.getMessage("MainMenu");

		// Under lro1, a login three days old still reaches the main menu. Under lro2 it shows the
		// login screen unless the last login was today.
		store.put("lastManualLogin", today(3));
		store.put("LoginRequirement", "lro1");
		new SplashScreen();
		assertTrue(screenTexts().contains(main), screenTexts().toString());

		store.put("LoginRequirement", "lro2");
		new SplashScreen();
		assertTrue(screenTexts().contains(login), screenTexts().toString());

		store.put("lastManualLogin", today(0));
		new SplashScreen();
		assertTrue(screenTexts().contains(main), screenTexts().toString());
	}
}
