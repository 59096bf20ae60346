/*
 * Sends an app setting action to SetAppSettings.py under the appAction request id. A standalone
 * Builder holds the Volley wiring (class, listeners, context and prefix) along with the action
 * fields. build() passes the builder to the private constructor. That constructor forwards the
 * wiring to BaseRequest's five-argument constructor and writes the fields into jData, so any field
 * left unset is sent with its builder default.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;

public class AppActionsRequest<T> extends BaseRequest<T> {
    private static final String METHOD_STRING = "SetAppSettings.py";

    private AppActionsRequest(Builder<T> builder) {
        super(builder.clazz, builder.listener, builder.errorListener, builder.app, builder.prefix);
        requestId = ixraniaRequestEnum.appAction;
        try {
            jData.put("status", 0);
            jData.put("productId", builder.productId);
            jData.put("accountId", builder.accountId);
            jData.put("profileId", builder.profileId);
            // A null action makes key() throw, and the catch only logs it, so appId and any
            // usageLimit are then left out.
            jData.put("action", builder.action.key());
            jData.put("appId", builder.appId);
            // usageLimit is sent only when it differs from the -1 sentinel, so calling
            // usageLimit(-1) is the same as never calling it.
            if (builder.usageLimit != Builder.USAGE_LIMIT_NOT_SET)
                jData.put("usageLimit", builder.usageLimit);
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), "Bad parameter assignment", e);
        }
    }

    @Override
    protected ArrayList<String> getDataKeys() {
        return null;
    }

    /**
     * Unlike AddChildRequest's builder, this one does not extend BaseRequestBuilder, so it keeps
     * its own copies of the request wiring.
     */
    public static class Builder<T> {

        private static final int USAGE_LIMIT_NOT_SET = -1;

        private final Class<T> clazz;
        private final Context app;
        private final com.android.volley.Response.Listener<T> listener;
        private final com.android.volley.Response.ErrorListener errorListener;
        private final BaseRequest.UrlPrefix prefix;

        /**
         * These defaults are sent when the matching setter is not called: account "123", profile
         * "1", product "1", action UNKNOWN and app id -1.
         */
        private String accountId = "123";
        private String profileId = "1";
        private String productId = "1";
        private AppAction action = AppAction.UNKNOWN;
        private int usageLimit = USAGE_LIMIT_NOT_SET;
        private int appId = -1;

        public Builder(Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context app, BaseRequest.UrlPrefix prefix) {
            this.app = app;
            this.clazz = clazz;
            this.listener = listener;
            this.errorListener = errorListener;
            this.prefix = prefix;
        }

        public Builder<T> accountId(String value) {
            accountId = value;
            return this;
        }

        public Builder<T> action(AppAction action) {
            this.action = action;
            return this;
        }

        public Builder<T> appId(int appId) {
            this.appId = appId;
            return this;
        }

        public AppActionsRequest<T> build() {
            return new AppActionsRequest<T>(this);
        }

        public Builder<T> productId(String value) {
            productId = value;
            return this;
        }

        public Builder<T> profileId(String value) {
            profileId = value;
            return this;
        }

        public Builder<T> usageLimit(int value) {
            usageLimit = value;
            return this;
        }
    }

    @Override
    protected String getURLMethodName() {
        return METHOD_STRING;
    }
}
