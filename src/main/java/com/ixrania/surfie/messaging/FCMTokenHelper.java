/*
 * Stores the Firebase messaging token in the default shared preferences and registers it with the
 * backend whenever an account id is present, either when a new token arrives or at login. Each
 * send starts a fresh background thread that builds a device-registration request and queues it
 * with Communicator, and the outcome arrives later through the request's listeners. A failed or
 * rejected send schedules another attempt on the main looper 30 seconds later. Each attempt draws
 * on one static retry counter, which is reset to 10 on success or when retries run out. The thread
 * reference and retry counter are static, so all sends share them.
 */
package com.ixrania.surfie.messaging;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.GenericVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.SetDeviceRegistrationKeyRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.RegistrationDeviceResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IAccountManager;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;

public class FCMTokenHelper
{
    private static final String TAG = "FCMTokenHelper";
    private static final String LOCAL_TOKEN_KEY = "FCM_LOCAL_SAVE_TOKEN_KEY";
    /**
     * 30 * 1000 = 30000 ms, so resends are spaced 30 seconds apart.
     */
    private static final long RETRY_DELAY_MS = 30 * 1000;
    /**
     * retry decrements this before checking it, so starting from 10 it allows 10 delayed resends
     * (values 9 down to 0) before it gives up.
     */
    private static int mSendRetries = 10;
    /**
     * The thread that last started a send; sendTokenToServers joins it if it is still alive. It is
     * cleared on success, when retries run out and before each delayed resend.
     */
    private static Thread mSendToServer = null;

    /**
     * Both listeners capture token, so every retry resends the same value even if a newer token
     * has been saved since.
     */
    private static void createRequestAndSend(String token)
    {
        GenericVolleyErrorListener volleyErrorListener = new GenericVolleyErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                super.onErrorResponse(error);
                Logger.ex(TAG, "Error sending token to server", error);
                retry(token);
            }
        };


        ResponseListener<RegistrationDeviceResponse> listener = new ResponseListener<RegistrationDeviceResponse>() {
            @Override
            public void onGoodResponse(RegistrationDeviceResponse response) {
                Logger.m(TAG, "Send token to server SUCCESSFUL !!!");
                // Clearing the thread and restoring the budget lets a later token start with the
                // full 10 retries.
                mSendToServer = null;
                mSendRetries = 10;

                Log.d("Ps_deviceId", response.getData() + "");
                // Only an id other than -1 is stored, so a -1 from the server leaves the
                // previously saved PS device id unchanged.
                if (response.getData().getPSDeviceId() != -1) {
                    IxraniaAccountManager.getInstance().setPsDeviceId(response.getData().getPSDeviceId());
                }

            }

            @Override
            public void onBadResponse(StatusResponseEntity response)
            {
                Logger.e(TAG, "Failed to send regid to backend. " + response.getString(IxraNiaApplication.getContext()));
                // A rejected status is retried exactly like a network error.
                retry(token);
            }
        };



        IAccountManager accountManager = IxraniaAccountManager.getInstance();


        BaseRequest<RegistrationDeviceResponse> tokenRegistrationRequest = new SetDeviceRegistrationKeyRequest<RegistrationDeviceResponse>(RegistrationDeviceResponse.class, listener, volleyErrorListener, IxraNiaApplication.getContext(), BaseRequest.UrlPrefix.DEV);

        // The currently saved PS device id is sent with the token, so a value stored by an earlier
        // successful send is included.
        tokenRegistrationRequest.setData(IxraNiaApplication.getProductId(),
                accountManager.getAccountId(),
                accountManager.getDeviceId(),
                token,
                ErrorCodes.OK.key(),
                accountManager.getPsDeviceId(),
                IxraNiaApplication.getContext().getString(R.string.language_id));



        // The outcome is reported to listener or volleyErrorListener, not returned from this
        // method.
        Communicator.getInstance().addToRequestQueue(tokenRegistrationRequest.getRequest());
    }

    /**
     * Does nothing when no account id is set or no token has been saved yet. Otherwise it resends
     * the token stored by onNewToken.
     */
    public static void onLogin()
    {
        if (!IxraniaAccountManager.getInstance().getAccountId().isEmpty())
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IxraNiaApplication.getContext());
            String token = prefs.getString(LOCAL_TOKEN_KEY, null);
            if (null != token)
            {
                sendTokenToServers(token);
            }
        }
    }

    public static void onNewToken(String newToken)
    {
        // The token is saved whatever the login state, so onLogin can send it later. It is sent
        // right away only when an account id exists.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IxraNiaApplication.getContext());
        prefs.edit().putString(LOCAL_TOKEN_KEY, newToken).apply();

        if ((!IxraniaAccountManager.getInstance().getAccountId().isEmpty()))
        {
            sendTokenToServers(newToken);
        }
    }

    private static void retry(String token)
    {
        if (--mSendRetries > -1) {
            // Sends again 30 seconds later, without blocking the calling (main) thread.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Cleared first so sendTokenToServers does not join the thread from the failed
                // attempt.
                mSendToServer = null;
                sendTokenToServers(token);
            }, RETRY_DELAY_MS);
        }
        else {
            Logger.e(TAG, "Token resend retries exhausted, stopping attempts !!!");
            // Resetting the counter gives the next onNewToken or onLogin a full set of retries.
            mSendToServer = null;
            mSendRetries = 10;
        }
    }

    private static void sendTokenToServers(String token)
    {
        // Wait for a submission still in progress before starting a new one
        if (null != mSendToServer && mSendToServer.isAlive()) {
            try {
                mSendToServer.join();
            } catch (Exception e) {
                Logger.ex(TAG, "Error waiting to complete token submission.", e);
            }
        }

        // createRequestAndSend only builds and queues the request, so the thread ends soon after
        // it is started.
        mSendToServer = new Thread(() -> createRequestAndSend(token));
        mSendToServer.start();
    }
}
