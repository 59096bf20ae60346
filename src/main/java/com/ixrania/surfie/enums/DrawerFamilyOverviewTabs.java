/*
 * Lists the entries of the family-overview drawer and its account settings, with the constant
 * order as the only ordering given.
 */
package com.ixrania.surfie.enums;

public enum DrawerFamilyOverviewTabs {
		SELECT_PARENT_MODE,

		CHANGE_PARENT_PASSWORD,

		CHANGE_PASSCODE,

		SIGN_OUT,

		SHARE_WITH_SPOUSE,

		SHARE_WITH_FRIEND,

		ABOUT,

		FEEDBACK,

		CONTACT_SUPPORT,

		DEACIVATE_DEVICE,

		INAPP_PURCHASE,

		PRIVACY_TERMS,

		ACCOUNT_EMAIL,
		ACCOUNT_PASSWORD,
		ACCOUNT_LANGUAGE,
		ACCOUNT_COUNTRY,

		ACCOUNT_CHANGE_PIN,
		ACCOUNT_REMOVE_PIN,
		ACCOUNT_ADD_PIN;



}
