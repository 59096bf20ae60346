/*
 * Names GetBypassCode.py and the three ids of one child; setData fills them by position, and
 * getRequest adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetBypassCode.py: the bypass code of one child, sent back encrypted.
 */
public class GetBypassCode<T> extends BaseRequest<T>
{
    public GetBypassCode(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetBypassCode.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // With fewer than three values the missing ids are simply absent from the JSON; a fourth
        // value is sent as status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        return keys;
    }
}
