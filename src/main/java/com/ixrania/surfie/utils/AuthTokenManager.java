package com.ixrania.surfie.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SignInRequest;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.enums.GlobalDefinitions;
import com.ixrania.surfie.flow.IxraniaAccountManager;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Keeps the API token that sign-in returned. Requests put it into their data under "token". The
 * token is held in GlobalDefinitions.apiToken and kept in the default preferences, so it
 * survives a restart. When the server answers RESEND, a fresh token comes from signing in again.
 */
public class AuthTokenManager {
    private static final String TOKEN_KEY = "com.poccadotapps.ixrania.API_TOKEN";
    private static AuthTokenManager sInstance;
    private boolean mStale;

    private AuthTokenManager() {
    }

    public static synchronized AuthTokenManager getInstance() {
        if (sInstance == null) {
            sInstance = new AuthTokenManager();
        }
        return sInstance;
    }

    /**
     * The current token; "" before any sign-in. After invalidateToken a fresh token is retrieved
     * by signing in again with the stored credentials, on GlobalDefinitions.mNotifyTokenRetrievedThread.
     */
    public String getToken(Context context) {
        synchronized (GlobalDefinitions.mNotifyTokenRetrievedSyncObj) {
            if (GlobalDefinitions.apiToken == null || GlobalDefinitions.apiToken.isEmpty()) {
                GlobalDefinitions.apiToken = getPreferences(context).getString(TOKEN_KEY, "");
                if (mStale) {
                    mStale = false;
                    retrieveFreshToken(context.getApplicationContext());
                }
            }
            return GlobalDefinitions.apiToken;
        }
    }

    private void retrieveFreshToken(Context context) {
        IxraniaAccountManager account = IxraniaAccountManager.getInstance();
        if (account.getSignedUsername() == null || account.getSignedPassword() == null) {
            return;
        }
        final String url = new SignInRequest.Builder<>(BaseResponse.class, null, null, context, BaseRequest.UrlPrefix.DEV)
                .productId(IxraNiaApplication.getProductId())
                .deviceId(account.getDeviceId())
                .account(account.getSignedUsername())
                .password(account.getSignedPassword())
                .build().getRequest().getUrl();
        final String[] token = {null};
        GlobalDefinitions.mNotifyTokenRetrievedThread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    token[0] = new JSONObject(in.next()).getJSONObject("data").getString("token");
                }
            } catch (Exception e) {
                Logger.ex("AuthTokenManager", "Retrieving a token", e);
            }
        });
        GlobalDefinitions.mNotifyTokenRetrievedThread.start();
        try {
            GlobalDefinitions.mNotifyTokenRetrievedThread.join(30 * 1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (token[0] != null) {
            setToken(context, token[0]);
        }
    }

    /**
     * Stores the token a sign-in returned. An empty token forgets it (sign-out).
     */
    public void setToken(Context context, String token) {
        synchronized (GlobalDefinitions.mNotifyTokenRetrievedSyncObj) {
            GlobalDefinitions.apiToken = token == null ? "" : token;
            getPreferences(context).edit().putString(TOKEN_KEY, GlobalDefinitions.apiToken).apply();
        }
    }

    /**
     * Drops the token; the next getToken retrieves a fresh one.
     */
    public void invalidateToken() {
        synchronized (GlobalDefinitions.mNotifyTokenRetrievedSyncObj) {
            GlobalDefinitions.apiToken = "";
            mStale = true;
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
