/*
 * Describes the WebFiltering.py call to BaseRequest through a method name and an ordered list of
 * seven field keys. The same request carries a block action, an all-profiles key, a url and an
 * action. Every constructor argument is marked nullable and passes straight through.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetOrDeleteWebFilterRequest<T> extends BaseRequest<T> {
    public SetOrDeleteWebFilterRequest(@Nullable Class<T> clazz,
                                       @Nullable Response.Listener<T> listener,
                                       @Nullable Response.ErrorListener errorListener,
                                       @Nullable Context context,
                                       @Nullable UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected @NotNull String getURLMethodName() {
        return "WebFiltering.py";
    }

    /**
     * Builds a new list on each call; both "urlBlockAction" and "action" are included, in the
     * order shown.
     */
    @Override
    protected @NotNull ArrayList<String> getDataKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("urlBlockAction");
        keys.add("allProfiles");
        keys.add("url");
        keys.add("action");
        return keys;
    }
}
