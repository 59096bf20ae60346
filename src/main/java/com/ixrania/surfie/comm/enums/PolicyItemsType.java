/*
 * Policy item type keyed by a server integer, with a preset image found by drawable name.
 */
package com.ixrania.surfie.comm.enums;

import android.content.Context;

import com.ixrania.surfie.utils.IxraNiaApplication;

import java.util.Locale;

public enum PolicyItemsType {
	UNKNOWN(-1);

	private final int key;

	PolicyItemsType(final int key) {
		this.key = key;
	}

	public static PolicyItemsType fromKey(final int key) {
		for (final PolicyItemsType value : PolicyItemsType.values())
			if (value.key == key)
				return value;
		// UNKNOWN is the only constant, so every key yields it.
		return PolicyItemsType.UNKNOWN;
	}

	public int key() {
		return this.key;
	}

	/**
	 * Drawable "preset_" + lower-case name(); 0 (no image) when there is none.
	 */
	public int presetDrawableId() {
		// Uses the application context, so this can be called without a screen.
		final Context context = IxraNiaApplication.getContext();
		// Locale.ROOT keeps the lowercase name the same on every device locale; for example,
		// UNKNOWN looks up "preset_unknown", and getIdentifier returns 0 when no such drawable
		// exists.
		return context.getResources().getIdentifier("preset_" + this.name().toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
	}
}
