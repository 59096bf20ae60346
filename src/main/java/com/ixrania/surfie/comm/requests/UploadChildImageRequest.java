/*
 * Sets up the UploadChildImage.py call for one child profile by giving BaseRequest the script name
 * and the data keys. The constructor only passes its arguments on.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for UploadChildImage.py.
 */
public class UploadChildImageRequest<T> extends BaseRequest<T>
{
    public UploadChildImageRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "UploadChildImage.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // A new list is built on each call. The picture travels as a single value under the image
        // key, next to profileId and status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("image");
        keys.add("status");
        return keys;
    }
}
