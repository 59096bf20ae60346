/*
 * Names GetDailyQuota.py and the three ids of one child; setData fills them by position, and
 * getRequest adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for GetDailyQuota.py, the read counterpart of SetDailyQuota.py.
 */
public class GetDailyQuotaRequest<T> extends BaseRequest<T>
{
    public GetDailyQuotaRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetDailyQuota.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // setData(p, a, c) sends productId, accountId and profileId; passing null for any of them
        // leaves that key out, and a fourth value becomes status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        return keys;
    }
}
