/*
 * Turns the server's integer section keys into constants and dispatches each constant to a
 * callback on a dashboard, social or summary container. fromKey maps keys it does not know to
 * UNKNOWN. Each execute overload handles only the sections its container declares; any other
 * constant falls into default and does nothing. Because of that, an unrecognized or misplaced key
 * just leaves a section out instead of failing.
 */
package com.ixrania.surfie.comm.enums;

import com.ixrania.surfie.interfaces.IActivityComponentContainer;
import com.ixrania.surfie.interfaces.IActivityComponentSocialContainer;

/**
 * One section of a dashboard tab. The server sends the order of the sections; execute calls the
 * container's callback for this section and does nothing when the container has none.
 */
public enum ActivityComponent {
	UNKNOWN(-1),
	TIME(0),
	VIOLATIONS(1),
	SOCIAL_VIOLATIONS(2),
	WEBSITE(3),
	APP(4),
	DEVICES_BATTERY_INFO(5),
	WORD_CLOUD(6),
	SOCIAL_PROTECTION_APPS(7),
	BYPASS(8),
	BLOCKED_APP(9),
	BLOCKED(10),
	COMPARISON(11),
	TOP_USED(12),
	NEW_FRIENDS(13),
	POPULAR(14),
	PREDATORS(15);

	/**
	 * Callbacks of the summary tab; the third execute overload calls each of its ten methods, for
	 * keys 0 to 9.
	 */
	public interface IActivityComponentSummaryContainer {
		void time();

		void violations();

		void socialViolations();

		void website();

		void app();

		void DevicesBatteryInfo();

		void wordCloud();

		void socialProtectionApps();

		void byPass();

		void blckedApp();
	}

	private final int key;

	ActivityComponent(final int key) {
		this.key = key;
	}

	/**
	 * Linear scan over the constants; the keys are unique, so at most one matches. For example 12
	 * gives TOP_USED and 99 gives UNKNOWN.
	 */
	public static ActivityComponent fromKey(final int key) {
		for (final ActivityComponent value : ActivityComponent.values())
			if (value.key == key)
				return value;
		return ActivityComponent.UNKNOWN;
	}

	public int key() {
		return this.key;
	}

	/**
	 * The dashboard container handles BLOCKED, COMPARISON, TIME, TOP_USED and VIOLATIONS; WEBSITE,
	 * for example, reaches default and calls nothing.
	 */
	public void execute(final IActivityComponentContainer container) {
		switch (this) {
			case BLOCKED:
				container.blocked();
				break;
			case COMPARISON:
				container.comparison();
				break;
			case TIME:
				container.time();
				break;
			case TOP_USED:
				container.topUsed();
				break;
			case VIOLATIONS:
				container.violations();
				break;
			default:
				break;
		}
	}

	/**
	 * The social container handles NEW_FRIENDS, POPULAR, PREDATORS, SOCIAL_VIOLATIONS and TIME.
	 */
	public void execute(final IActivityComponentSocialContainer container) {
		switch (this) {
			case NEW_FRIENDS:
				container.newFriends();
				break;
			case POPULAR:
				container.popular();
				break;
			case PREDATORS:
				container.predators();
				break;
			case SOCIAL_VIOLATIONS:
				container.socialViolations();
				break;
			case TIME:
				container.time();
				break;
			default:
				break;
		}
	}

	/**
	 * Keys 10 to 15 and UNKNOWN have no summary callback and do nothing here.
	 */
	public void execute(final IActivityComponentSummaryContainer container) {
		switch (this) {
			case TIME:
				container.time();
				break;
			case VIOLATIONS:
				container.violations();
				break;
			case SOCIAL_VIOLATIONS:
				container.socialViolations();
				break;
			case WEBSITE:
				container.website();
				break;
			case APP:
				container.app();
				break;
			case DEVICES_BATTERY_INFO:
				container.DevicesBatteryInfo();
				break;
			case WORD_CLOUD:
				container.wordCloud();
				break;
			case SOCIAL_PROTECTION_APPS:
				container.socialProtectionApps();
				break;
			case BYPASS:
				container.byPass();
				break;
			case BLOCKED_APP:
				container.blckedApp();
				break;
			default:
				break;
		}
	}
}
