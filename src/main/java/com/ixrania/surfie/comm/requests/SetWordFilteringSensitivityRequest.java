/*
 * Describes the SetSocialFilteringSensitivity.py call to BaseRequest through a method name and an
 * ordered list of four field keys. The class name speaks of word filtering while the endpoint name
 * speaks of social filtering. All constructor arguments are marked nullable.
 */
package com.ixrania.surfie.comm.requests;

import android.content.Context;

import com.android.volley.Response;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetWordFilteringSensitivityRequest<T> extends BaseRequest<T> {
    public SetWordFilteringSensitivityRequest(@Nullable Class<T> clazz,
                                              @Nullable Response.Listener<T> listener,
                                              @Nullable Response.ErrorListener errorListener,
                                              @Nullable Context context,
                                              @Nullable UrlPrefix urlPrefix) {
        super(clazz, listener, errorListener, context, urlPrefix);
    }

    @Override
    protected @NotNull String getURLMethodName() {
        return "SetSocialFilteringSensitivity.py";
    }

    /**
     * Builds a new list on each call, with the sensitivity key last; "sensitivitiStatus" is sent
     * exactly as spelled.
     */
    @Override
    protected @NotNull ArrayList<String> getDataKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add("productId");
        keys.add("accountId");
        keys.add("profileId");
        keys.add("sensitivitiStatus");
        return keys;
    }
}
