/*
 * Names GetNotificationData.py and six keys, then overrides setData so that the raw push text
 * under data is URL-encoded after the positional fill. getRequest adds the token as usual.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.utils.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Request for GetNotificationData.py: the full notification behind a push message.
 */
public class GetNotificationDataRequest<T> extends BaseRequest<T>
{
    public GetNotificationDataRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetNotificationData.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // There is no productId or accountId here. status is the last key, so a seventh value
        // would replace it.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("language");
        keys.add("serialNumber");
        keys.add("notificationId");
        keys.add("data");
        keys.add("platformId");
        keys.add("status");
        return keys;
    }

    /**
     * The raw push text holds '#', which would end the URL: it is sent URL-encoded.
     */
    @Override
    public GetNotificationDataRequest<T> setData(Object... values)
    {
        // The positional fill must come first so that data holds the caller's raw text before it
        // is encoded.
        super.setData(values);
        try {
            // optString returns "" when data is absent, so data is then sent as an empty string.
            // As an example, "a#b" becomes "a%23b".
            jData.put("data", URLEncoder.encode(jData.optString("data"), "utf-8"));
        } catch (Exception e) {
            // If encoding fails, data keeps the raw text that super.setData put there.
            Logger.ex("GetNotificationDataRequest", "Failed to encode", e);
        }
        return this;
    }
}
