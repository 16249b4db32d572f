package org.qualelio.exceed;

import org.qualelio.exceed.forms.SplashScreen;

/**
 * The app's start class, called by the host: the splash routes the user on by itself.
 */
public class Exceed {
	public void start() {
		new SplashScreen();
	}
}
