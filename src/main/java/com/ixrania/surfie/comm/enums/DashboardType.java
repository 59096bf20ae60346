/*
 * Dashboard type read from a server integer; UNKNOWN is its only constant.
 */
package com.ixrania.surfie.comm.enums;

public enum DashboardType {
	UNKNOWN(-1);

	private final int key;

	DashboardType(final int key) {
		this.key = key;
	}

	/**
	 * Every key, matched or not, returns UNKNOWN.
	 */
	public static DashboardType fromKey(final int key) {
		for (final DashboardType value : DashboardType.values())
			if (value.key == key)
				return value;
		return DashboardType.UNKNOWN;
	}

	public int key() {
		return this.key;
	}
}
