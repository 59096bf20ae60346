/*
 * Describes the SetApplicationTimeManageClock.py call to BaseRequest through a method name and an
 * ordered list of six field keys. It covers a profile, an action and an application id together
 * with that application's per-day time limits. All constructor arguments are marked nullable and
 * pass straight to the base constructor.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetGamesAndAppTimeManageRequest<T> extends BaseRequest<T> {
    public SetGamesAndAppTimeManageRequest(@Nullable Class<T> clazz,
                                           @Nullable Response.Listener<T> listener,
                                           @Nullable Response.ErrorListener errorListener,
                                           @Nullable Context context,
                                           @Nullable UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected @NotNull String getURLMethodName() {
        return "SetApplicationTimeManageClock.py";
    }

    /**
     * Builds a new list on each call, in a fixed order that ends with action, appId and
     * "time_limit_for_days_base64".
     */
    @Override
    protected @NotNull ArrayList<String> getDataKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("action");
        keys.add("appId");
        keys.add("time_limit_for_days_base64");
        return keys;
    }
}
