/*
 * Names a saved place by giving BaseRequest two answers: the script SetLocationName.py and the
 * data keys the place goes under. The constructor hands every argument on unchanged.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for SetLocationName.py: names a place. Address and name go out Base64-encoded.
 */
public class SetLocationNameRequest<T> extends BaseRequest<T>
{
    public SetLocationNameRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "SetLocationName.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // A fresh list is built on each call, with the position split into separate lat and lon
        // keys.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("lat");
        keys.add("lon");
        keys.add("address");
        keys.add("name");
        keys.add("radius");
        keys.add("status");
        return keys;
    }
}
