/*
 * Names GetChildLocationsByDevice.py and nine keys; setData fills them by position, and getRequest
 * adds the token and takes profileId from jData for the built request.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetChildLocationsByDevice.py: the recent locations of a child, per device.
 */
public class GetChildLocationsByDeviceActivity<T> extends BaseRequest<T>
{
    public GetChildLocationsByDeviceActivity(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetChildLocationsByDevice.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // deviceId and psDeviceId are the fourth and fifth values, and status is the ninth. A
        // tenth value would replace status, because setData puts one extra value under that key.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("deviceId");
        keys.add("psDeviceId");
        keys.add("imageSize");
        keys.add("hoursBack");
        keys.add("limit");
        keys.add("status");
        return keys;
    }
}
