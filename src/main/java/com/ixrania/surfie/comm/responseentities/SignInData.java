/*
 * Gson fills four sign-in values from the JSON, each under its own key, and the getters return
 * them unchanged.
 */
package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.SerializedName;

/**
 * Data of SignIn.py.
 */
public class SignInData {
    /**
     * The initial values remain when the JSON omits a key. accountId and token stay empty,
     * psDeviceId stays -1 and deviceId stays null.
     */
    @SerializedName("accountId")
    private String accountId = "";
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("psDeviceId")
    private int psDeviceId = -1;
    @SerializedName("token")
    private String token = "";

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPsDeviceId() {
        return psDeviceId;
    }

    public String getToken() {
        return token;
    }
}
