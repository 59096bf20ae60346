package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

import com.ixrania.surfie.utils.CustomString;

public enum BlockedReason {
	UNKNOWN(-1),
	CATEGORY(1);

	private final int key;

	BlockedReason(final int key) {
		this.key = key;
	}

	public static BlockedReason fromKey(final int key) {
		for (final BlockedReason value : BlockedReason.values())
			if (value.key == key)
				return value;
		return BlockedReason.UNKNOWN;
	}

	public int getKey() {
		return this.key;
	}

	/**
	 * The gendered entry of string-array "BlockedReason_" + name(), a format taking the
	 * child's name; the constant name when there is no such array.
	 */
	public String getString(final Context context, final Gender gender) {
		final Resources res = context.getResources();
		final int id = res.getIdentifier("BlockedReason_" + this.name(), "array", context.getPackageName());
		return id != 0 ? CustomString.byGender(id, gender, context) : this.name();
	}
}
