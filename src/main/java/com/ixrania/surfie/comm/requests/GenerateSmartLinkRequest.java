/*
 * Names GenerateSmartLink.py and four payload keys; setData fills them by position, and getRequest
 * adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GenerateSmartLink.py: a share link for the account.
 */
public class GenerateSmartLinkRequest<T> extends BaseRequest<T>
{
    public GenerateSmartLinkRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GenerateSmartLink.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // linkType and linkParam are the third and fourth values; calling setData with only two
        // values sends productId and accountId and leaves both link keys out of the JSON.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("linkType");
        keys.add("linkParam");
        return keys;
    }
}
