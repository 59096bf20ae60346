package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of SendForgotPasswordEmail.py: {"accountData": {"email": address the mail went to}}.
 * Both levels may be missing.
 */
public class ForgotPasswordEmailResponse extends BaseResponse {
    @Expose
    @SerializedName("accountData")
    private AccountData accountData;

    public AccountData getAccountData() {
        return accountData;
    }

    public static class AccountData {
        @Expose
        @SerializedName("email")
        private String email;

        public String getEmail() {
            return email;
        }
    }
}
