/*
 * Names GetChildSocialActivity.py, tags the request with getChildSocialActivity and lists eleven
 * keys. setData fills the keys by position, and getRequest passes the tag and profileId on.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;

import java.util.ArrayList;

/**
 * Request for GetChildSocialActivity.py. Tagged getChildSocialActivity, so a good answer is cached
 * per profile.
 */
public class GetChildSocialActivityRequest<T> extends BaseRequest<T>
{
    public GetChildSocialActivityRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
        // This assignment replaces the UNKNOWN default. It must precede getRequest, which reads
        // requestId when it builds the request.
        requestId = ixraniaRequestEnum.getChildSocialActivity;
    }

    @Override
    protected String getURLMethodName()
    {
        return "GetChildSocialActivity.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // status is not one of these keys, but a twelfth value passed to setData is sent under
        // status. For example, setData with 12 values fills all eleven keys and then adds status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("hoursBack");
        keys.add("friendsLimit");
        keys.add("popularLimit");
        keys.add("imageSize");
        keys.add("violationsOffset");
        keys.add("socialUserId");
        keys.add("violationsDays");
        keys.add("language");
        return keys;
    }
}
