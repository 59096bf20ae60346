/*
 * Mascot color keyed by a server integer, with 0 meaning no color.
 */
package com.ixrania.surfie.comm.enums;

public enum MascotColor {
	COLOR_NA(0),
	COLOR_GREEN(1),
	COLOR_RED(2),
	COLOR_GRAY(3);

	private final int key;

	MascotColor(final int key) {
		this.key = key;
	}

	public static MascotColor fromKey(final int key) {
		for (final MascotColor value : MascotColor.values())
			if (value.key == key)
				return value;
		// Unmatched keys fall back to COLOR_NA, the 0 value, instead of null.
		return MascotColor.COLOR_NA;
	}

	public int key() {
		return this.key;
	}
}
