package org.qualelio.exceed.session;

/**
 * The login, lock and activity flags of one session, all clear when it is created.
 */
public class SessionFlags {
	private boolean loggedIn;
	private boolean locked;
	private boolean active;

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isActive() {
		return active;
	}
}
