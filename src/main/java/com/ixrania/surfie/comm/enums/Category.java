/*
 * Content category keyed by a server integer, with a label looked up by resource name.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;
import android.content.res.Resources;

public enum Category {
	UNKNOWN(-1);

	private final int key;

	Category(final int key) {
		this.key = key;
	}

	/**
	 * UNKNOWN is the only constant, so every key yields it.
	 */
	public static Category fromKey(final int key) {
		for (final Category value : Category.values())
			if (value.key == key)
				return value;
		return Category.UNKNOWN;
	}

	public int getKey() {
		return this.key;
	}

	/**
	 * The text of string "Category_" + name(); the constant name when there is none.
	 */
	public String getString(final Context context) {
		final Resources res = context.getResources();
		// getIdentifier returns 0 when no string is named, for example, "Category_UNKNOWN", and
		// that case returns the constant name.
		final int id = res.getIdentifier("Category_" + this.name(), "string", context.getPackageName());
		return id != 0 ? res.getString(id) : this.name();
	}
}
