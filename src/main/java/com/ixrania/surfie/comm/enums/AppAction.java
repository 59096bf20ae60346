/*
 * Action codes for an app action request; key() gives the value that is sent.
 */
package com.ixrania.surfie.comm.enums;

public enum AppAction {
	UNKNOWN(-1),
	BLOCK(1);

	private final int key;

	AppAction(final int key) {
		this.key = key;
	}

	public int key() {
		return this.key;
	}
}
