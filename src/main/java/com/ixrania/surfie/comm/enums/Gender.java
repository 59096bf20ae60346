/*
 * Child gender read from the server integer, keyed 0 to 3.
 */
package com.ixrania.surfie.comm.enums;

public enum Gender {
	BOY(0),
	GIRL(1),
	NA_AKA_IT(2),
	UNKNOWN(3);

	private final int key;

	Gender(final int key) {
		this.key = key;
	}

	public static Gender fromKey(final int key) {
		for (final Gender value : Gender.values())
			if (value.key == key)
				return value;
		// Any other key falls back to UNKNOWN, whose own key is 3.
		return Gender.UNKNOWN;
	}

	public int key() {
		return this.key;
	}
}
