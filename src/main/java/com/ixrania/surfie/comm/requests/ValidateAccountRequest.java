/*
 * Builds the ValidateAccount.py request only through a Builder. Callers set the ids and account on
 * the Builder, and build() hands it to the private constructor. That constructor writes five
 * values into the inherited jData object. Any field left unset keeps the Builder's default, so
 * even a bare build() sends every key.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Request for ValidateAccount.py, the daily licence check, created only through Builder. The
 * constructor fills jData, so getDataKeys returns null.
 */
public class ValidateAccountRequest<T> extends BaseRequest<T>
{
    private static final String METHOD_STRING = "ValidateAccount.py";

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

    private ValidateAccountRequest(Builder<T> builder)
    {
        super(builder);
        // A JSONException is only logged. The request is still created, carrying whichever values
        // were put before the failure.
        try
        {
            // status is always sent as the number 0; the other four values go as the Builder's
            // strings.
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("accountId", builder.accountId);
            jData.put("account", builder.account);
            jData.put("deviceId", builder.deviceId);
        } catch (JSONException e)
        {
            Logger.ex(getClass().getSimpleName(), "Failed to prepare request", e);
        }
    }

    public static class Builder<T> extends BaseRequestBuilder<T>
    {
        /**
         * These are the defaults used when a setter is not called: product "1" and device "0",
         * while accountId and account start empty and the default account is not passed through
         * utfEncode.
         */
        private String productId = "1";
        private String accountId = "";
        private String account = "";
        private String deviceId = "0";

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, UrlPrefix urlPrefix)
        {
            super(clazz, listener, errorListener, context, urlPrefix);
        }

        public Builder<T> account(String account)
        {
            // Sent URL-encoded, as SignIn sends it.
            this.account = utfEncode(account);
            return this;
        }

        public Builder<T> deviceId(String deviceId)
        {
            this.deviceId = deviceId;
            return this;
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

        /**
         * Each call makes a new request from the Builder's current values, so one Builder can
         * produce several requests.
         */
        public ValidateAccountRequest<T> build()
        {
            return new ValidateAccountRequest<>(this);
        }
    }
}
