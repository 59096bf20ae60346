/*
 * Names DeleteDevice.py and its three keys; setData fills them by position, and getRequest adds
 * the token before sending.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for DeleteDevice.py: unregisters this parent device.
 */
public class DeleteDeviceRequest<T> extends BaseRequest<T>
{
    public DeleteDeviceRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "DeleteDevice.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // The second key is account, not accountId as in most of these requests, and the third is
        // psDeviceId; a fourth setData value goes under status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("account");
        keys.add("psDeviceId");
        return keys;
    }
}
