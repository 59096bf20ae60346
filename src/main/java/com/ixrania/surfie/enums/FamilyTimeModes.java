/*
 * Maps the integer codes 0 to 3 to per-app actions, so that a stored code can be converted back to
 * a constant and the constant back to its code.
 */
package com.ixrania.surfie.enums;

public enum FamilyTimeModes {
	ACTION_OPEN(0),
	ACTION_BLOCK(1),
	ACTION_DISABLE(2),
	ACTION_NOT_INSTALLED(3);

	private final int key;

	private FamilyTimeModes(final int key) {
		this.key = key;
	}

	public static FamilyTimeModes fromKey(final int key) {
		for (final FamilyTimeModes value : FamilyTimeModes.values())
			if (value.key() == key)
				return value;
		// Any code outside 0 to 3 yields null, so callers must check before using the result.
		return null;
	}

	public int key() {
		return this.key;
	}
}
