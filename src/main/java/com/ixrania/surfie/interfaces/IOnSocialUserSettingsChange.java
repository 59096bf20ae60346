/*
 * Callbacks for a social user whose data changed, and for an action applied by id to a social
 * user's settings.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;

public interface IOnSocialUserSettingsChange {
    void onSocialUserChanged(SocialUserEntity data);

    void onSocialUserSettingsChange(String socialUserId, SocialUserActions action);
}
