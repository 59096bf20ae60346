/*
 * Names GetChildOverviewActivity.py and seven keys; setData fills them by position, and getRequest
 * adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetChildOverviewActivity.py. It is not cached (requestId stays UNKNOWN).
 */
public class GetChildOverviewActivityRequest<T> extends BaseRequest<T>
{
    public GetChildOverviewActivityRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetChildOverviewActivity.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // language and status are the sixth and seventh values. An eighth value would replace
        // status, because setData puts one extra value under that key.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("hoursBack");
        keys.add("imageSize");
        keys.add("language");
        keys.add("status");
        return keys;
    }
}
