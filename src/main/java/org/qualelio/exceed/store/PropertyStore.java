package org.qualelio.exceed.store;

import c.a.i.v;

/**
 * Single shared instance; every call delegates to v.f() at the moment it is made.
 */
public enum PropertyStore {
	INSTANCE;

	public boolean hasProperty(String id) {
		return v.f().d(id);
	}

	public Object getProperty(String id) {
		return v.f().h(id);
	}

	public boolean setProperty(String id, Object object) {
		return v.f().i(id, object);
	}

	public Object get(String id) {
		return getProperty(id);
	}

	public boolean put(String id, Object object) {
		return setProperty(id, object);
	}

	public boolean has(String id) {
		return hasProperty(id);
	}

	public boolean set(String id, Object object) {
		return setProperty(id, object);
	}
}
