/*
 * Single-constant enum exposing two string keys as final fields of INSTANCE.
 */
package org.qualelio.exceed.model;

public enum Singleton {
	INSTANCE;

	public final String TRANSACTION_KEY = "transaction";
	public final String AUTHID_KEY = "authId";
}
