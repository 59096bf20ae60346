/*
 * Holds the sign-in data and hands callers a non-null object.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.SignInData;

/**
 * SignIn.py answer: {"data":{"accountId","deviceId","psDeviceId","token"}}.
 */
public class SignInResponse extends BaseResponse {
    @SerializedName("data")
    private SignInData data;

    public SignInData getData() {
        // Missing data yields a fresh empty SignInData each call, not kept.
        return data != null ? data : new SignInData();
    }
}
