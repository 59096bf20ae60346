/*
 * Names GetBedTimeData.py and the three ids of one child; setData fills them by position, and
 * getRequest adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetBedTimeData.py, the read counterpart of SetBedTimeData.py.
 */
public class GetBedtimeDataRequest<T> extends BaseRequest<T>
{
    public GetBedtimeDataRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetBedTimeData.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // setData(p, a, c) fills productId, accountId and profileId in that order; a fourth value
        // becomes status, and a fifth or later is ignored.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        return keys;
    }
}
