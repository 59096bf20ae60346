/*
 * Describes the SetDailyQuota.py call to BaseRequest through a method name and an ordered list of
 * four field keys. All constructor arguments are marked nullable and are passed straight through
 * unchanged.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetDailyQuotaRequest<T> extends BaseRequest<T> {
    public SetDailyQuotaRequest(@Nullable Class<T> clazz,
                                @Nullable Response.Listener<T> listener,
                                @Nullable Response.ErrorListener errorListener,
                                @Nullable Context context,
                                @Nullable UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected @NotNull String getURLMethodName() {
        return "SetDailyQuota.py";
    }

    /**
     * Builds a new list on each call, with the quota key last after the product, account and
     * profile keys. The key "daily_quata" is sent exactly as spelled.
     */
    @Override
    protected @NotNull ArrayList<String> getDataKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("daily_quata");
        return keys;
    }
}
