/*
 * Prepares the SetDeviceLanguage.py request through a builder. The private constructor copies the
 * product id, account id and language id into jData, so getDataKeys returns null instead of a key
 * list. Each setter stores its value unchanged.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class SetLanguageChangeRequest<T> extends BaseRequest<T>
{
    private static final String METHOD_STRING = "SetDeviceLanguage.py";

    @Override
    protected String getURLMethodName()
    {
        return METHOD_STRING;
    }

    @Override
    protected ArrayList<String> getDataKeys()
    {
            return null;
    }

    /**
     * Each builder field is put in jData under its own key, except languageId, which goes under
     * "language".
     */
    private SetLanguageChangeRequest(Builder<T> builder)
    {
        super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
        try
        {
            jData.put("productId", builder.productId);
            jData.put("accountId", builder.accountId);
            jData.put("language", builder.languageId);

        } catch (JSONException e)
        {
            Logger.ex(getClass().getSimpleName(), "Failed to prepare request", e);
        }
    }

    public static class Builder<T> extends BaseRequestBuilder<T>
    {
        /**
         * These defaults are sent when a setter is never called, so an unset language goes out as
         * "9" and an unset account as "".
         */
        private String productId = "1";
        private String accountId = "";
        private String languageId = "9";

        public Builder(Class<T> clazz,Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
        {
            super(clazz, listener, errorListener, context, urlPrefix);
        }

        public Builder<T> productId(String productId)
        {
            this.productId = productId;
            return this;
        }

        public Builder<T> accountId(String accountId)
        {
            this.accountId = accountId;
            return this;
        }

        public Builder<T> languageId(String languageId)
        {
            this.languageId = languageId;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public SetLanguageChangeRequest<T> build()
        {
            return new SetLanguageChangeRequest<>(this);
        }
    }
}
