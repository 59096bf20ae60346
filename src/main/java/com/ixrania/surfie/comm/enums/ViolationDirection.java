/*
 * Direction of a violation, read from the server integer: incoming 0, outgoing 1.
 */
package com.ixrania.surfie.comm.enums;

public enum ViolationDirection {
	UNKNOWN(-1),
	INCOMING(0),
	OUTGOING(1);

	private final int key;

	ViolationDirection(final int key) {
		this.key = key;
	}

	public static ViolationDirection fromKey(final int key) {
		for (final ViolationDirection value : ViolationDirection.values())
			if (value.key == key)
				return value;
		// Any key other than 0 or 1 yields UNKNOWN.
		return ViolationDirection.UNKNOWN;
	}

	public int key() {
		return this.key;
	}
}
