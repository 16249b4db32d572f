package org.qualelio.exceed.session;

import com.codename1.system.NativeInterface;

/**
 * Adds login and lock queries on top of NativeInterface.
 */
public interface SessionState extends NativeInterface {
	boolean isLoggedIn();
	boolean isLocked();
}
