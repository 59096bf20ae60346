/*
 * Describes the SetAccountCountry.py call to BaseRequest by supplying its method name and an
 * ordered list of three field keys. Callers construct it and then pass the field values through
 * setData.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

public class SetAccountCountryChangeRequest<T> extends BaseRequest<T>
{
    public SetAccountCountryChangeRequest(Class<T> clazz, Response.Listener<T> listener,
                                          Response.ErrorListener errorListener, Context context,
                                          UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "SetAccountCountry.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("countryId");
        return keys;
    }

    /**
     * Returns this class's own type, so setData can be chained straight off the constructor
     * without a cast.
     */
    @Override
    public SetAccountCountryChangeRequest<T> setData(Object... values)
    {
        super.setData(values);
        return this;
    }
}
