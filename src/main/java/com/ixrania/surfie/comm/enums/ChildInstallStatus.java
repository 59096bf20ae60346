/*
 * Where the child's protection is installed, read from the server integer: nowhere, on mobile, on
 * a shared device, or both.
 */
package com.ixrania.surfie.comm.enums;

public enum ChildInstallStatus {
	UNKNOWN(-1),
	NOT_INSTALLED(0),
	INSTALLED_MOBILE(1),
	INSTALLED_SHARED_DEVICE(2),
	INSTALLED_BOTH(3);

	private final int key;

	ChildInstallStatus(final int key) {
		this.key = key;
	}

	public static ChildInstallStatus fromKey(final int key) {
		for (final ChildInstallStatus value : ChildInstallStatus.values())
			if (value.key == key)
				return value;
		// Any key outside 0 to 3 yields UNKNOWN.
		return ChildInstallStatus.UNKNOWN;
	}

	public int key() {
		return this.key;
	}
}
