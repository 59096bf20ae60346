/*
 * Sends a child's changed name and gender by giving BaseRequest the script UpdateChild.py and five
 * data keys. The constructor only passes its arguments on.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for UpdateChild.py: a child's new name and gender.
 */
public class UpdateChildRequest<T> extends BaseRequest<T>
{
    public UpdateChildRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "UpdateChild.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // Unlike the other requests here, the list has no status key: only the two account ids,
        // the child's profileId, name and gender.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("name");
        keys.add("gender");
        return keys;
    }
}
