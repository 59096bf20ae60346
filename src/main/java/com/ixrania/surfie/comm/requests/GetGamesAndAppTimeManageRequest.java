/*
 * Names GetApplicationTimeManageClock.py and the three ids of one child; setData fills them by
 * position, and getRequest adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetApplicationTimeManageClock.py, the read counterpart of
 * SetApplicationTimeManageClock.py.
 */
public class GetGamesAndAppTimeManageRequest<T> extends BaseRequest<T>
{
    public GetGamesAndAppTimeManageRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetApplicationTimeManageClock.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // profileId is the third value, and getRequest also passes it to the request it builds. A
        // fourth value goes under status; later ones are dropped.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        return keys;
    }
}
