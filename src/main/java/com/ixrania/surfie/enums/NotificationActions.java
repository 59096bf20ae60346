/*
 * Pairs each action with a fixed integer key and looks actions up by that key.
 */
package com.ixrania.surfie.enums;

/**
 * What tapping a notification opens. Unmatched keys map to ACTION_NO_ACTION.
 */
public enum NotificationActions {
	ACTION_NO_ACTION(0),
	ACTION_DISPLAY_WEB_SCREEN(1),
	ACTION_DISPLAY_MOBILE_SCREEN(2),
	ACTION_DISPLAY_TIME_SCREEN(3),
	ACTION_DISPLAY_LOCATION_SCREEN(4),
	ACTION_DISPLAY_SOCIAL_SCREEN(5),
	ACTION_DISPLAY_SUMMERY_SCREEN(6),
	ACTION_DISPLAY_SOCIAL_INSTALL_SCREEN(7),
	ACTION_DISPLAY_SOCIAL_SCREEN_FOR_ENTITY(8),
	ACTION_OPEN_DETAILS(9);

	/**
	 * fromKey matches this, not the ordinal.
	 */
	private final int key;

	NotificationActions(final int key) {
		this.key = key;
	}

	/**
	 * Linear scan over values(): fromKey(4) gives ACTION_DISPLAY_LOCATION_SCREEN, fromKey(42)
	 * falls through to the default.
	 */
	public static NotificationActions fromKey(final int key) {
		for (final NotificationActions value : NotificationActions.values())
			if (value.key() == key)
				return value;
		return NotificationActions.ACTION_NO_ACTION;
	}

	public int key() {
		return this.key;
	}
}
