/*
 * User actions on a social contact, each pairing the server key with the string resource of its
 * label.
 */
package com.ixrania.surfie.comm.enums;

import com.poccadotapps.ixrania.R;

public enum SocialUserActions {
	SHOW(0, R.string.social_user_action_show),
	HIDE(1, R.string.social_user_action_hide),
	APPROVE(2, R.string.social_user_action_approve);

	private final int key;
	private final int stringId;

	SocialUserActions(final int key, final int stringId) {
		this.key = key;
		this.stringId = stringId;
	}

	/**
	 * Returns null for keys outside 0 to 2, so callers must check the result before asking for its
	 * string.
	 */
	public static SocialUserActions fromKey(final int key) {
		for (final SocialUserActions value : SocialUserActions.values())
			if (value.key == key)
				return value;
		return null;
	}

	public int getKey() {
		return this.key;
	}

	/**
	 * A resource id to pass to getString, not the text itself.
	 */
	public int getStringId() {
		return this.stringId;
	}
}
