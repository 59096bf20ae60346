package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.CustomString;

public enum SuspiciousContactReason {
	UNKNOWN(-1);

	private final int key;

	SuspiciousContactReason(final int key) {
		this.key = key;
	}

	public static SuspiciousContactReason fromKey(final int key) {
		for (final SuspiciousContactReason value : SuspiciousContactReason.values())
			if (value.key == key)
				return value;
		return SuspiciousContactReason.UNKNOWN;
	}

	public int key() {
		return this.key;
	}

	/**
	 * The gendered entry of string-array "SuspiciousContactReason_" + name(), a format taking the
	 * child's name; the constant name when there is no such array.
	 */
	public String getString(final Context context, final Gender gender) {
		final Resources res = context.getResources();
		final int id = res.getIdentifier("SuspiciousContactReason_" + this.name(), "array", context.getPackageName());
		return id != 0 ? CustomString.byGender(id, gender, context) : this.name();
	}
}
