/*
 * Names GetChildrenList.py, tags the request with getChildrenList and lists seven account-level
 * keys. setData fills the keys by position, and getRequest adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request for GetChildrenList.py. Tagged getChildrenList, which is also the key of its offline
 * cache.
 */
public class GetChildrenListRequest<T> extends BaseRequest<T>
{
    public GetChildrenListRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
        // The tag is set after super() because the base field starts as UNKNOWN; getRequest copies
        // this value into the built request.
        requestId = ixraniaRequestEnum.getChildrenList;
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetChildrenList.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // There is no profileId key, so the request's profile id is the empty string. status is
        // the fifth value, ahead of version and platformId.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("imageSize");
        keys.add("language");
        keys.add("status");
        keys.add("version");
        keys.add("platformId");
        return keys;
    }
}
