/*
 * Names GenerateTinyUrl.py and three keys; setData fills them by position, and getRequest adds the
 * token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GenerateTinyUrl.py: a short form of a long link.
 */
public class GenerateTinyUrlRequest<T> extends BaseRequest<T>
{
    public GenerateTinyUrlRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GenerateTinyUrl.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // status is the third key here, so setData(p, link, s) fills it by position. A fourth
        // value would also land on status and replace s, because setData puts one extra value
        // there.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("longLink");
        keys.add("status");
        return keys;
    }
}
