/*
 * Maps notification kinds to integer keys, drawable icons and localized titles. fromKey turns an
 * incoming key into a constant and falls back to UNKNOWN. getIconRes picks an icon for each
 * constant. getTitle builds a string-resource name from the constant name plus optional social and
 * age-group suffixes. It then looks that name up as a plain string or as a gendered array and
 * formats the result with the child name, zone name and a relative timestamp.
 */
package com.ixrania.surfie.enums;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;

public enum NotificationId {
	ACCESS_RESTRICTED_CONTENT(0),
	ATTEMPTS_TO_OVERRIDE(1),
	ATTEMPTS_TO_LOG_ADMIN(2),
	PRODUCT_TEMPERED(3),
	ATTEMPTS_TO_USE_FORBIDDEN_KW(4),
	ATTEMPTS_TO_USE_FORBIDDEN_P2P_APP(5),
	ATTEMPTS_TO_USE_FORBIDDEN_IM_APP(6),
	ATTEMPTS_TO_GUESS_ANSWER(7),
	PASSWORD_CHANGED(8),
	BLOCK_CONTACT(9),
	QUOTA_MISUSE(10),
	SEARCH_TERM(11),
	FACEBOOK_APP_REMOVED(12),
	REMOVE_MOBILE(13),
	PROFANTY_ALERT_FACEBOOK(14),
	SUBSCRIPTION_EXPIRES(100),
	ACCOUNT_DOWNGRADE(101),
	ACCOUNT_INACTIVE(102),
	OUT_OF_LICENSES(103),
	MORE_TIME_FOR_APP(104),
	MORE_TIME_FOR_WEB(105),
	CHANGE_POLICY(106),
	PICK_UP_SERVICE(107),
	PROTECTION_REMOVED(108),
	NOT_CONNECTED(109),
	MANIPULATED(110),
	LOCATION_TURNED_OFF(111),
	BATTERY_STATUS(112),
	CHANGE_PRESET_AGE(113),
	NO_NOTIFICATION(114),
	INVALID_PASSWORD(115),
	/**
	 * Keys are not in declaration order; 118 comes before 116 and 117, so key order and ordinal
	 * order differ.
	 */
	MISSIED_CHECK_IN_OUT(118),
	UNSAFE_ZONE(116),
	ACCESS_RESTRICTED_APP(117),
	SOCIAL_DISCONNECTED(120),
	LOW_BATTERY_STATUS(1018),
	UNKNOWN(-1);

	private final int key;

	NotificationId(final int key) {
		this.key = key;
	}

	/**
	 * Scans every constant for each call, and any key with no match, including -1, gives UNKNOWN.
	 */
	public static NotificationId fromKey(final int key) {
		for (final NotificationId value : NotificationId.values())
			if (value.getKey() == key)
				return value;
		return NotificationId.UNKNOWN;
	}

	public int getIconRes() {
		// Every switch branch assigns resIcon, so this initial value is never returned.
		int resIcon = R.drawable.notification_facebook;
		switch (this) {
			case ATTEMPTS_TO_OVERRIDE:
				resIcon = R.drawable.notification_override;
				break;
			case FACEBOOK_APP_REMOVED:
			case PROFANTY_ALERT_FACEBOOK:
				resIcon = R.drawable.notification_facebook;
				break;
			case REMOVE_MOBILE:
			case SOCIAL_DISCONNECTED:
				resIcon = R.drawable.notification_mobile;
				break;
			case SUBSCRIPTION_EXPIRES:
			case OUT_OF_LICENSES:
			case PASSWORD_CHANGED:
				resIcon = R.drawable.notification_installations;
				break;
			case UNSAFE_ZONE:
				resIcon = R.drawable.notification_location;
				break;
			default:
				resIcon = R.drawable.notification_alert;
				break;
		}
		return resIcon;
	}

	public int getKey() {
		return this.key;
	}

	public String getTitle(final Context context,
			final String childname,
			final Gender childGender,
			final int ageGroup,
			final String zoneName,
			final Gender zoneNameGender,
			final long timestamp,
			final int social_type) {
		Logger
				.m("TAG",
						"--> getTitle():\nContext   : " + context
								+ "\nchildName : " + childname
								+ "\nGender    : " + childGender
								+ "\nfenceType : " + ageGroup
								+ "\nfenceName : " + zoneName
								+ "\nGender    : " + zoneNameGender
								+ "\nsocialType: " + social_type);
		// With no context, no resources can be read, so the raw constant name serves as the title.
		if (context == null)
			return this.name();

		final Resources res = context.getApplicationContext().getResources();
		String resName = "notification_title_" + this.name();
		String resValue = null;

		// Only a WhatsApp disconnection gets a social suffix. For example, social_type 2 with
		// ageGroup 1 builds "notification_title_SOCIAL_DISCONNECTED_WHATSAPP_1".
		if ((this == SOCIAL_DISCONNECTED) &&
				(social_type == GlobalDefinitions.SocialTypes.SOCIAL_TYPES_WHATSAPP.getKey())) {
			GlobalDefinitions.SocialTypes socialType = GlobalDefinitions.SocialTypes.fromKey(social_type);
			resName = resName + "_" + socialType.getShortEnumString(socialType);
		}

		// An ageGroup of -1 means no age-specific variant, so no suffix is added.
		if (ageGroup != -1)
			resName = resName + "_" + ageGroup;

		try {
			// getIdentifier returns 0 when no string of that name exists, and getString(0) then
			// throws NotFoundException, which sends control to the array fallback.
			resValue = res.getString(res.getIdentifier(resName, "string", context.getPackageName()));
		} catch (Resources.NotFoundException e) {
			// No plain string resource: fall back to the gendered string array
			if (ageGroup != -1) {
				int resourceId = res.getIdentifier(resName, "array", context.getPackageName());
				// For age-specific arrays, the zone's gender takes precedence over the child's
				// when it is given.
				Gender secondaryGender = zoneNameGender != null ? zoneNameGender : childGender;
				resValue = CustomString.byGender(resourceId, secondaryGender, context);
			} else {
				resValue = CustomString.byGender(res.getIdentifier(resName, "array", context.getPackageName()), childGender, context);
			}
		}

		String timestampString = "";
		if (timestamp != 0)
			timestampString = DateUtils.getRelativeDateTimeString(context, timestamp * 1000, DateUtils.DAY_IN_MILLIS * 2, DateUtils.DAY_IN_MILLIS * 2, DateUtils.FORMAT_SHOW_WEEKDAY).toString();

		if (resValue != null)
			if (childname != null)
				if (zoneName.isEmpty()) {
					return String.format(resValue, childname);
				} else {
					return String.format(resValue, childname, zoneName, timestampString);
				}
			else
				return resValue;
		else
			return this.name();
	}

}
