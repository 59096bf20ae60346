/*
 * Names AddGeoFencing.py as the server method and lists fourteen payload keys; BaseRequest.setData
 * fills them by position, and getRequest adds the token and builds the GET request.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for AddGeoFencing.py: adds (action 0) or changes (action 1) a location alert.
 */
public class AddGeoFencingRequest<T> extends BaseRequest<T>
{
    public AddGeoFencingRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "AddGeoFencing.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // Callers of setData depend on this order: the fifth value is fenceId and the ninth is
        // radius. A caller that skips one must pass null in its place, which leaves that key out.
        // A fifteenth value goes under status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("action");
        keys.add("fenceId");
        keys.add("lat");
        keys.add("lon");
        keys.add("address");
        keys.add("radius");
        keys.add("alertStatus");
        keys.add("name");
        keys.add("type");
        keys.add("time");
        keys.add("weekDays");
        return keys;
    }
}
