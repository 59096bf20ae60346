/*
 * Screens of a child's content view, keyed 0 to 6.
 */
package com.ixrania.surfie.comm.enums;

public enum ChildContentScreen {
	SUMMARY(0),
	WEB(1),
	MOBILE(2),
	SOCIAL(3),
	TIME(4),
	LOCATION(5),
	INSTALL_SOCIAL(6);

	private final int key;

	ChildContentScreen(final int key) {
		this.key = key;
	}

	/**
	 * Returns null rather than a default for a key outside 0 to 6, so callers must check the
	 * result before using it.
	 */
	public static ChildContentScreen fromKey(final int key) {
		for (final ChildContentScreen value : ChildContentScreen.values())
			if (value.key == key)
				return value;
		return null;
	}

	public int key() {
		return this.key;
	}
}
