package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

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
        ArrayList<String> keys = new ArrayList<>();
        keys.add("language");
        keys.add("serialNumber");
        keys.add("notificationId");
        keys.add("data");
        keys.add("platformId");
        keys.add("status");
        return keys;
    }
}
