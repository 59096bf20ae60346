package com.ixrania.surfie.comm.enums;

/**
 * Request ids. A successful response is cached under name() + profileId, so the names must stay
 * as spelled.
 */
public enum ixraniaRequestEnum {
	UNKNOWN,
	addChild,
	addSharedDevice,
	appAction,
	setAccountSettings,
	signIn,
	setDeviceRegistrationKey,
	getChildrenList,
	getChildMobileActivity,
	getChildSocialActivity
}
