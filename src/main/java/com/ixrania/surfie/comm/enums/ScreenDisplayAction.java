/*
 * Screen display action read from a server integer; UNKNOWN is its only constant.
 */
package com.ixrania.surfie.comm.enums;

public enum ScreenDisplayAction {
	UNKNOWN(-1);

	private final int key;

	ScreenDisplayAction(final int key) {
		this.key = key;
	}

	/**
	 * Every key, matched or not, returns UNKNOWN.
	 */
	public static ScreenDisplayAction fromKey(final int key) {
		for (final ScreenDisplayAction value : ScreenDisplayAction.values())
			if (value.key == key)
				return value;
		return ScreenDisplayAction.UNKNOWN;
	}

	public int key() {
		return this.key;
	}
}
