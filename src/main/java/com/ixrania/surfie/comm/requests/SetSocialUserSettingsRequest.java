/*
 * Sets up the SetSocialUserSettings.py call by giving BaseRequest the script name and the keys its
 * data goes under. The constructor passes every argument on unchanged.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for SetSocialUserSettings.py: shows, hides or approves a social account.
 */
public class SetSocialUserSettingsRequest<T> extends BaseRequest<T>
{
    public SetSocialUserSettingsRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "SetSocialUserSettings.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // A new list is built on each call. It carries both profileId and dstProfileId, besides
        // action, predatorId, language and the usual ids and status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("socialUserId");
        keys.add("profileId");
        keys.add("dstProfileId");
        keys.add("action");
        keys.add("predatorId");
        keys.add("language");
        keys.add("status");
        return keys;
    }
}
