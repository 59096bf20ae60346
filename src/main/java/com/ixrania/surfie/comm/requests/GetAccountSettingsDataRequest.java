/*
 * Names GetAccountSettingsData.py and four keys; setData fills them by position, and getRequest
 * adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetAccountSettingsData.py: account data, countries and languages.
 */
public class GetAccountSettingsDataRequest<T> extends BaseRequest<T>
{
    public GetAccountSettingsDataRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetAccountSettingsData.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // accountId and account are both keys, filled by the second and third values. Passing null
        // for the one that is not known leaves it out of the JSON.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("account");
        keys.add("language");
        return keys;
    }
}
