/*
 * Names GetSocialFilteringSensitivity.py and the three ids of one child; setData fills them by
 * position, and getRequest adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetSocialFilteringSensitivity.py, the read counterpart of
 * SetSocialFilteringSensitivity.py.
 */
public class GetWordFilteringSensitivityRequest<T> extends BaseRequest<T>
{
    public GetWordFilteringSensitivityRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetSocialFilteringSensitivity.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // Missing trailing values simply leave their keys out: setData(p, a) sends no profileId,
        // and the request's profile id is then empty.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        return keys;
    }
}
