/*
 * Names SendForgotPasswordEmail.py and three keys with no account ids; setData fills them by
 * position, and getRequest still adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

/**
 * Request for SendForgotPasswordEmail.py: mails the account its password reminder.
 */
public class SendForgotPasswordEmailRequest<T> extends BaseRequest<T>
{
    public SendForgotPasswordEmailRequest(Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
    {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected String getURLMethodName()
    {
        return "SendForgotPasswordEmail.py";
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
        // status is the third key, so setData(email, lang, s) fills it. A fourth value would
        // replace s, because setData puts one extra value under status.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("email");
        keys.add("language");
        keys.add("status");
        return keys;
    }
}
