package org.qualelio.exceed.model;

public enum Singleton {
	INSTANCE;
}
