/*
 * Child action code read from a server integer; with UNKNOWN as the only constant, fromKey returns
 * it for every key.
 */
package com.ixrania.surfie.comm.enums;

public enum ChildAction {
	UNKNOWN(-1);

	private final int key;

	ChildAction(final int key) {
		this.key = key;
	}

	public static ChildAction fromKey(final int key) {
		for (final ChildAction value : ChildAction.values())
			if (value.key == key)
				return value;
		return ChildAction.UNKNOWN;
	}

	public int key() {
		return this.key;
	}
}
