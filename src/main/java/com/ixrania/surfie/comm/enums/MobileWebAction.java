/*
 * Mobile web rule: allow, block, or time limit, keyed 0 to 2.
 */
package com.ixrania.surfie.comm.enums;

public enum MobileWebAction {
	ALLOW(0),
	BLOCK(1),
	TIME_LIMIT(2);

	private final int key;

	MobileWebAction(final int key) {
		this.key = key;
	}

	public static MobileWebAction fromKey(final int key) {
		for (final MobileWebAction value : MobileWebAction.values())
			if (value.key == key)
				return value;
		// An unmatched key becomes ALLOW, so an unrecognized code from the server is treated as
		// allowed.
		return MobileWebAction.ALLOW;
	}

	public int key() {
		return this.key;
	}
}
