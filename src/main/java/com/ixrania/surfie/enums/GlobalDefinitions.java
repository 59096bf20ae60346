/*
 * Groups app-wide static state with several int-backed enums that convert between integer codes
 * and constants. Each enum keeps its code in a final field and offers a lookup by that code. The
 * lookups differ on an unknown code: some return null and others return a chosen fallback
 * constant. The string helpers on SocialTypes and PlatformType are instance methods that ignore
 * the receiver and switch only on their argument.
 */
package com.ixrania.surfie.enums;

public class GlobalDefinitions {

	public static Thread mNotifyTokenRetrievedThread;
	/**
	 * Created once at class load, so every caller that synchronizes on it shares the same monitor.
	 */
	public static Object mNotifyTokenRetrievedSyncObj = new Object();

	public static String apiToken = "";

	public static String gSocialLogoTinyImg = "https://cdn.example/PROD-1/applications/socialIcon_PS_SOCIAL_TYPE.png";

	public static enum SocialViewTypeEnum {
		SOCIAL_VIEW_TYPE_NONE(-1),
		SOCIAL_VIEW_TYPE_FRIEND(0),
		SOCIAL_VIEW_TYPE_POST(1),
		SOCIAL_VIEW_TYPE_CHAT(2);

		private final int key;

		private SocialViewTypeEnum(final int key) {
			this.key = key;
		}

		public static SocialViewTypeEnum fromKey(final int key) {
			for (final SocialViewTypeEnum value : SocialViewTypeEnum.values())
				if (value.key() == key)
					return value;
			// An unmatched key falls back to SOCIAL_VIEW_TYPE_NONE rather than null, so callers
			// need no null check.
			return SocialViewTypeEnum.SOCIAL_VIEW_TYPE_NONE;
		}

		public int key() {
			return this.key;
		}

	}

	public static enum SocialTypes {
		SOCIAL_TYPES_ENFORCER(0),
		SOCIAL_TYPES_FACEBOOK(1),
		SOCIAL_TYPES_WHATSAPP(2),
		SOCIAL_TYPES_INSTEGRAM(3),
		/**
		 * Keys jump from 3 to 100 and 200, so the code must not be used as an array index or
		 * ordinal.
		 */
		SOCIAL_TYPES_LOCATION(100),
		SOCIAL_TYPES_NONE(200);

		private final int key;

		private SocialTypes(final int key) {
			this.key = key;
		}

		public static SocialTypes fromKey(final int key) {
			for (final SocialTypes value : SocialTypes.values())
				if (value.getKey() == key)
					return value;
			// Unmatched keys return null, for example fromKey(4).
			return null;
		}

		/**
		 * Only four constants get their own name; SOCIAL_TYPES_INSTEGRAM and SOCIAL_TYPES_NONE
		 * both reach the default and yield "SOCIAL_TYPES_NONE".
		 */
		public String getEnumString(SocialTypes socialType) {
			switch (socialType) {
				case SOCIAL_TYPES_ENFORCER:
					return SOCIAL_TYPES_ENFORCER.toString();
				case SOCIAL_TYPES_FACEBOOK:
					return SOCIAL_TYPES_FACEBOOK.toString();
				case SOCIAL_TYPES_LOCATION:
					return SOCIAL_TYPES_LOCATION.toString();
				case SOCIAL_TYPES_WHATSAPP:
					return SOCIAL_TYPES_WHATSAPP.toString();
				default:
					return "SOCIAL_TYPES_NONE";
			}
		}

		public int getKey() {
			return key;
		}

		/**
		 * Produces the suffix used in NotificationId resource names; only ENFORCER, FACEBOOK and
		 * WHATSAPP are named, and every other type gives "NONE".
		 */
		public String getShortEnumString(SocialTypes socialType) {
			switch (socialType) {
				case SOCIAL_TYPES_ENFORCER:
					return "ENFORCER";
				case SOCIAL_TYPES_FACEBOOK:
					return "FACEBOOK";
				case SOCIAL_TYPES_WHATSAPP:
					return "WHATSAPP";
				default:
					return "NONE";
			}
		}
	}

	public static enum ProtectionStatus {
		UNPROTECTED(0),
		PROTECTED(1),
		PARTLY_PROTECTED(2);

		private final int key;

		private ProtectionStatus(final int key) {
			this.key = key;
		}

		public static ProtectionStatus fromKey(final int key) {
			for (final ProtectionStatus value : ProtectionStatus.values())
				if (value.key() == key)
					return value;
			// Unknown keys default to UNPROTECTED, so a bad value is treated as no protection.
			return ProtectionStatus.UNPROTECTED;
		}

		public int key() {
			return this.key;
		}

	}

	public static enum SocialProtectionActions {
		SOCIAL_PROTECTION_ACTION_OPEN_MSG(0),
		SOCIAL_PROTECTION_ACTION_OPEN_QR(1),
		SOCIAL_PROTECTION_ACTION_OPEN_NONE(2);

		private final int value;

		private SocialProtectionActions(final int value) {
			this.value = value;
		}

		/**
		 * Matches the stored value by a switch instead of a loop, and any integer outside 0 to 2
		 * also yields SOCIAL_PROTECTION_ACTION_OPEN_NONE.
		 */
		public static SocialProtectionActions fromInteger(final int value) {
			switch (value) {
				case 0:
					return SOCIAL_PROTECTION_ACTION_OPEN_MSG;
				case 1:
					return SOCIAL_PROTECTION_ACTION_OPEN_QR;
				case 2:
					return SOCIAL_PROTECTION_ACTION_OPEN_NONE;
			}
			return SOCIAL_PROTECTION_ACTION_OPEN_NONE;
		}

		public int getValue() {
			return value;
		}
	}

	public static enum PlatformType {
		PLATFORM_TYPE_NONE(-1),
		PLATFORM_TYPE_ANDROID(1),
		PLATFORM_TYPE_IOS(2);

		private final int key;

		private PlatformType(final int key) {
			this.key = key;
		}

		public static PlatformType fromKey(final int key) {
			for (final PlatformType value : PlatformType.values())
				if (value.getKey() == key)
					return value;
			// Returns null for unmatched keys, for example 0, which no constant uses.
			return null;
		}

		public String getEnumString(PlatformType platformType) {
			switch (platformType) {
				case PLATFORM_TYPE_ANDROID:
					return PlatformType.PLATFORM_TYPE_ANDROID.toString();
				case PLATFORM_TYPE_IOS:
					return PlatformType.PLATFORM_TYPE_IOS.toString();
				default:
					return "PLATFORM_TYPE_NONE";
			}
		}

		public int getKey() {
			return key;
		}

		public String getShortEnumString(PlatformType platformType) {
			switch (platformType) {
				case PLATFORM_TYPE_ANDROID:
					return "ANDROID";
				case PLATFORM_TYPE_IOS:
					return "IOS";
				default:
					return "NONE";
			}
		}
	}

}
