/*
 * A single enum instance whose has, get and put each pass their arguments to one call on v.f().
 */
package org.qualelio.exceed.store;

import c.a.i.v;

public enum PropertyStore {
	INSTANCE;

	public boolean has(String id) {
		return v.f().d(id);
	}

	public Object get(String id) {
		return v.f().h(id);
	}

	public boolean put(String id, Object object) {
		return v.f().i(id, object);
	}
}
