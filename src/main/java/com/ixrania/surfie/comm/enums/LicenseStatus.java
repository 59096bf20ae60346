/*
 * License state of the account, keyed 0 to 3.
 */
package com.ixrania.surfie.comm.enums;

public enum LicenseStatus {
	INACTIVE(0),
	ACTIVE(1),
	TRIAL(2),
	EXPIRED(3);

	private final int key;

	LicenseStatus(final int key) {
		this.key = key;
	}

	/**
	 * Returns null for keys outside 0 to 3, so callers must check the result; the method name is
	 * spelled fromkey.
	 */
	public static LicenseStatus fromkey(final int key) {
		for (final LicenseStatus value : LicenseStatus.values())
			if (value.key == key)
				return value;
		return null;
	}

	public int key() {
		return this.key;
	}
}
