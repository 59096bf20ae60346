/*
 * Violation domain type read from a server integer; UNKNOWN is its only constant.
 */
package com.ixrania.surfie.comm.enums;

public enum ViolationDomainType {
	UNKNOWN(-1);

	private final int key;

	ViolationDomainType(final int key) {
		this.key = key;
	}

	public static ViolationDomainType fromKey(final int key) {
		for (final ViolationDomainType value : ViolationDomainType.values())
			if (value.key == key)
				return value;
		// Every key, matched or not, returns UNKNOWN.
		return ViolationDomainType.UNKNOWN;
	}

	public int key() {
		return this.key;
	}
}
