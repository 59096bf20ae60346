/*
 * Builds the DeleteProfile.py payload from Builder fields: the private constructor writes status 0
 * and the three ids straight into jData, and build() is the only way to create one. Because
 * getDataKeys returns null, BaseRequest.setData returns at once without touching jData, so the ids
 * must be set on the Builder before build(); getRequest then adds the token.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Request for DeleteProfile.py, created only through Builder. The constructor fills jData, so
 * getDataKeys returns null.
 */
public class DeleteProfileRequest<T> extends BaseRequest<T>
{
    private static final String METHOD_STRING = "DeleteProfile.py";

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

    private DeleteProfileRequest(Builder<T> builder)
    {
        super(builder);
        try
        {
            // status is fixed at 0 here and is not taken from the caller.
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("accountId", builder.accountId);
            jData.put("profileId", builder.profileId);
        } catch (JSONException e)
        {
            Logger.ex(getClass().getSimpleName(), "Failed to prepare request", e);
        }
    }

    public static class Builder<T> extends BaseRequestBuilder<T>
    {
        /**
         * These defaults apply to any id not set before build(): productId "1", and empty strings
         * for accountId and profileId.
         */
        private String productId = "1";
        private String accountId = "";
        private String profileId = "";

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
        {
            super(clazz, listener, errorListener, context, urlPrefix);
        }

        /**
         * Takes the account id, which is sent as accountId.
         */
        public Builder<T> account(String accountId)
        {
            this.accountId = accountId;
            return this;
        }

        public Builder<T> profileId(String profileId)
        {
            this.profileId = profileId;
            return this;
        }

        public Builder<T> productId(String productId)
        {
            this.productId = productId;
            return this;
        }

        /**
         * The Builder's fields are read once, in the constructor; changing the Builder afterwards
         * does not affect a request that has already been built.
         */
        public DeleteProfileRequest<T> build()
        {
            return new DeleteProfileRequest<>(this);
        }
    }
}
