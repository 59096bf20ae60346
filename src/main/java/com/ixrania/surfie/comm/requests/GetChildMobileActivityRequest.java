/*
 * Names GetChildMobileActivity.py, tags the request with getChildMobileActivity and lists nine
 * keys. setData fills the keys by position, and getRequest hands the tag and profileId on to
 * BaseGsonRequest.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request for GetChildMobileActivity.py. Tagged getChildMobileActivity, so a good answer is cached
 * per profile.
 */
public class GetChildMobileActivityRequest<T> extends BaseRequest<T>
{
    public GetChildMobileActivityRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
        // This assignment overrides the base default of UNKNOWN. It must happen before getRequest,
        // which copies requestId into the request it builds.
        requestId = ixraniaRequestEnum.getChildMobileActivity;
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetChildMobileActivity.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // status is the seventh key, between imageSize and blockedLimit. A caller that wants
        // blockedLimit or comparisonsLimit must first pass a status value or null; a tenth value
        // replaces status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("hoursBack");
        keys.add("appsLimit");
        keys.add("imageSize");
        keys.add("status");
        keys.add("blockedLimit");
        keys.add("comparisonsLimit");
        return keys;
    }
}
