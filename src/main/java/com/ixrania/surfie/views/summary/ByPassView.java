/*
 * Shows one row for a protection bypass, with an optional device name and a button that ends the
 * bypass for the given profile. A click opens a confirm dialog. Confirming sends a deactivate
 * request through the shared Communicator queue and tells the IByPassDeactivated host to show its
 * progress bar. Each outcome (network error, bad status or success) later tells the host to hide
 * that bar again, and the two failure outcomes also show an error dialog. The activity passed in
 * must be an AppCompatActivity, because every dialog call casts it.
 */
package com.ixrania.surfie.views.summary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.DeactivateBypassRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IByPassDeactivated;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;

public class ByPassView extends RelativeLayout {

    Activity activity;
    Context context;
    String profileId;
    String deviceName;
    IByPassDeactivated iByPassDeactivated;

    /**
     * deviceName must not be null, because its length is read below.
     */
    public ByPassView(Context context, Activity activity, String profileId, String deviceName, IByPassDeactivated iByPassDeactivated) {
        super(context);
        inflate(context, R.layout.bypass_deactivate_item_view, this);
        this.activity = activity;
        this.context = context;
        this.profileId = profileId;
        this.deviceName = deviceName;
        this.iByPassDeactivated = iByPassDeactivated;

        findViewById(R.id.bypassDeactivateButton).setOnClickListener(view -> {
            // The first button callback is empty, so cancelling only closes the dialog. Confirming
            // queues the request, then asks the host to show progress.
            DialogCreator.showTitledQuestionDialog((AppCompatActivity) activity, getResources().getString(R.string.protection_bypass), getResources().getString(R.string.bypass_dailog_dec),
                    getResources().getString(R.string.mobile_dialog_cancel), getResources().getString(R.string.confirm_mommy_time), view1 -> {}, view2 -> {
                        deactivateBypass();
                        iByPassDeactivated.setProgressBarVisibility(View.VISIBLE);});
        });

        TextView deviceNameTextView = findViewById(R.id.deviceName);
        // Names of two characters or fewer leave the text view as the layout defines it. For
        // example, "ab" is skipped and "Tab" is shown.
        if (deviceName.length() > 2)
        {
            deviceNameTextView.setVisibility(VISIBLE);
            deviceNameTextView.setText(deviceName);
        }
    }

    /**
     * Builds both listeners before the request, because the request takes them in its constructor
     * and calls back into them once the server answers.
     */
    private void deactivateBypass() {
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener((AppCompatActivity) activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Overrides the base listener's handling so that, besides showing the localized
                // message, the host's progress bar is hidden and not left spinning.
                DialogCreator.showErrorDialog((AppCompatActivity) activity, error.getLocalizedMessage());
                iByPassDeactivated.setProgressBarVisibility(View.GONE);
            }
        };

        ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {
            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                // A reply that arrives but carries a failure status is turned into text through
                // the current context and shown the same way as a network error.
                DialogCreator.showErrorDialog((AppCompatActivity) activity, statusResponseEntity.getString(context));
                iByPassDeactivated.setProgressBarVisibility(View.GONE);
            }

            @Override
            public void onGoodResponse(BaseResponse baseResponse) {
                iByPassDeactivated.setProgressBarVisibility(View.GONE);
            }
        };

        DeactivateBypassRequest<BaseResponse> deactivateRequest = new DeactivateBypassRequest<>(BaseResponse.class,
                responseListener,
                errorListener,
                IxraNiaApplication.getContext(),
                BaseRequest.UrlPrefix.DEV);
        // setData fills in the product, the signed-in account and this row's profile before
        // getRequest() builds the request that is queued.
        Communicator.getInstance().addToRequestQueue(deactivateRequest.setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccountId(), profileId).getRequest());
    }
}
