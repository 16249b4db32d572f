/*
 * Answers each of its three queries from one private SessionFlags instance, mapping isSupported to
 * isActive.
 */
package org.qualelio.exceed.session;

public class SessionImpl implements SessionState {

	private SessionFlags flags = new SessionFlags();

	@Override
	public boolean isLoggedIn() {
		return flags.isLoggedIn();
	}

	@Override
	public boolean isLocked() {
		return flags.isLocked();
	}

	@Override
	public boolean isSupported() {
		return flags.isActive();
	}
}
