/*
 * Names GetAddressByLatLon.py with only the two coordinate keys; getRequest still adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetAddressByLatLon.py: the address of a point, Base64-encoded.
 */
public class GetAddressByLatLonRequest<T> extends BaseRequest<T>
{
    public GetAddressByLatLonRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetAddressByLatLon.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // setData(lat, lon) is enough here, and numbers are put as they are, so a Double is sent
        // as a JSON number. A third value goes under status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("lat");
        keys.add("lon");
        return keys;
    }
}
