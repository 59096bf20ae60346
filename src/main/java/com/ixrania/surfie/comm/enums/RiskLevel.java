/*
 * Risk level keyed 1 to 3, with a label looked up by resource name.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

public enum RiskLevel {
	UNKNOWN(-1),
	LOW_RISK(1),
	MEDIUM_RISK(2),
	HIGH_RISK(3);

	private final int key;

	RiskLevel(final int key) {
		this.key = key;
	}

	public static RiskLevel fromKey(final int key) {
		for (final RiskLevel value : RiskLevel.values())
			if (value.key == key)
				return value;
		// For example, 2 gives MEDIUM_RISK, while 0 or 4 gives UNKNOWN.
		return RiskLevel.UNKNOWN;
	}

	public int key() {
		return this.key;
	}

	/**
	 * The text of string "RiskLevel_" + name(); the constant name when there is none.
	 */
	public String getString(final Context context) {
		final Resources res = context.getResources();
		// For example, HIGH_RISK looks up the string "RiskLevel_HIGH_RISK"; when it is missing,
		// the id is 0 and the constant name is returned.
		final int id = res.getIdentifier("RiskLevel_" + this.name(), "string", context.getPackageName());
		return id != 0 ? res.getString(id) : this.name();
	}
}
