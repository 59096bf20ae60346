/*
 * Names SetReviewData.py and fifteen keys describing the review and the device; setData fills them
 * by position, and getRequest adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for SetReviewData.py: the user's feedback with the device details.
 */
public class GetSetReviewData<T> extends BaseRequest<T>
{
    public GetSetReviewData(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "SetReviewData.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // accountId comes before productId here, unlike in most of these requests. The fourth
        // value is put under token, but getRequest later puts the auth token under the same key,
        // replacing it. status is the fifteenth value.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("accountId");
        keys.add("productId");
        keys.add("psDeviceId");
        keys.add("token");
        keys.add("date");
        keys.add("reviewId");
        keys.add("reviewState");
        keys.add("stars");
        keys.add("text");
        keys.add("platformId");
        keys.add("appVersion");
        keys.add("osVersion");
        keys.add("deviceName");
        keys.add("email");
        keys.add("status");
        return keys;
    }
}
