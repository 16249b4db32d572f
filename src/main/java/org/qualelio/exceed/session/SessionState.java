package org.qualelio.exceed.session;

import c.a.p.b_2;

/**
 * Adds login and lock queries on top of b_2.
 */
public interface SessionState extends b_2 {
	boolean isLoggedIn();
	boolean isLocked();
}
