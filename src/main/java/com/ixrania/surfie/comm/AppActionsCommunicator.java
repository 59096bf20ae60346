/*
 * Builds one AppActionsRequest and adds it to the shared Communicator queue. The request carries
 * the action and app id, the app-wide product and account ids, and the profile id of the child the
 * activity holds. Replies pass through a ResponseListener, which splits them by status. Good
 * replies reach the caller's listener unchanged, while bad replies and Volley errors both end in
 * the activity's error dialog.
 */
package com.ixrania.surfie.comm;

import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.requests.AppActionsRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AppActionsResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Sends an app action (SetAppSettings.py) on one app of the child shown by the activity. The activity must
 * implement IChildDataHolder. Good responses go to the given listener; bad responses and network
 * errors show the error dialog.
 */
public class AppActionsCommunicator {

    /**
     * The activity is cast to IChildDataHolder while the builder chain is evaluated, so an
     * activity without that interface throws ClassCastException before anything is queued.
     */
    public static void request(final BaseActivity activity, AppAction action, int appId,
                               final IOnGoodResponseListener<AppActionsResponse> onGoodResponseListener) {
        ResponseListener<AppActionsResponse> responseListener = new ResponseListener<AppActionsResponse>() {
            @Override
            public void onGoodResponse(AppActionsResponse response) {
                // ResponseListener also routes a null response here, so the caller's listener can
                // receive null.
                onGoodResponseListener.onGoodResponse(response);
            }

            @Override
            public void onBadResponse(StatusResponseEntity status) {
                // The status text is resolved with the activity as its context, so the dialog
                // shows the localized message for the server's code.
                DialogCreator.showErrorDialog(activity, status.getString(activity));
            }
        };

        // The builder gets the application context, while the error listener keeps the activity so
        // it can show a dialog.
        Communicator.getInstance().addToRequestQueue(new AppActionsRequest.Builder<>(
                AppActionsResponse.class,
                responseListener,
                new ErrorDialogVolleyErrorListener(activity),
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV)
                .productId(IxraNiaApplication.getProductId())
                .accountId(IxraniaAccountManager.getInstance().getAccountId())
                .profileId(((IChildDataHolder) activity).getChildProfileId())
                .action(action)
                .appId(appId)
                .build()
                .getRequest());
    }
}
