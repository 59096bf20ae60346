/*
 * Gson target that pairs the inherited status with the account validation entity.
 */
package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.ValidateAccountResponseEntity;

/**
 * Answer of ValidateAccount.py: {"data": {"ixraNiaDeviceId": ..., "licenseStatus": ...}}.
 */
public class ValidateAccountResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private ValidateAccountResponseEntity data;

    public ValidateAccountResponseEntity getData() {
        // Null when the answer has no data object; callers check before reading it.
        return data;
    }
}
