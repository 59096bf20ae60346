/*
 * Names GetWhatsNewPopup.py and six keys; setData fills them by position, and getRequest adds the
 * token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetWhatsNewPopup.py.
 */
public class GetWhatsNewPopupRequest<T> extends BaseRequest<T>
{
    public GetWhatsNewPopupRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetWhatsNewPopup.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // There is no status key in this list. A seventh value given to setData is still sent,
        // under status, and an eighth or later one is ignored.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("appType");
        keys.add("popupVersion");
        keys.add("platformId");
        keys.add("language");
        return keys;
    }
}
