/*
 * Shows one app's usage details inside the mobile dialog and offers block and limit actions.
 * setData stores the app id and fills the comparison view and the most-used period text. The block
 * button later sends that stored id in an AppActionsCommunicator BLOCK request, while the limit
 * button hands control to the owning IMobileDialog, which switches pages.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.BaseActivity;
import com.ixrania.surfie.comm.AppActionsCommunicator;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responses.AppActionsResponse;
import com.ixrania.surfie.interfaces.IOnGoodResponseListener;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.views.basic.FontedTextView;

public class MobileAppDetailsView extends RelativeLayout {

    /**
     * Owner of this page; its limit() is called from the limit button.
     */
    private final IMobileDialog mMobileDialog;
    private final MobileComparisonAggregateView mComparisonView;
    private final FontedTextView mPeriodOfDayText;
    /**
     * Set by setData and read by block, so it stays 0 until setData runs.
     */
    private int mAppId;

    public MobileAppDetailsView(Context context, IMobileDialog mobileDialog) {
        super(context);
        mMobileDialog = mobileDialog;
        inflate(getContext(), R.layout.mobile_app_details_view, this);
        mComparisonView = findViewById(R.id.comparison);
        mComparisonView.setCategoryTitleText(
                getResources().getString(R.string.mobile_usage_time));
        mPeriodOfDayText = findViewById(R.id.period_of_day_text);
        findViewById(R.id.block_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                block();
            }
        });
        findViewById(R.id.limit_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMobileDialog.limit();
            }
        });
    }

    private void block() {
        activateProgressBar();
        // The cast requires the view to be created with a BaseActivity as its context, since both
        // the request and the dialog use it.
        final BaseActivity activity = (BaseActivity) getContext();
        AppActionsCommunicator.request(
                activity, AppAction.BLOCK, mAppId, new IOnGoodResponseListener<AppActionsResponse>() {
                    @Override
                    public void onGoodResponse(AppActionsResponse response) {
                        // Runs only on a good response and shows the block message string through
                        // the dialog helper.
                        DialogCreator.showErrorDialog(
                                activity,
                                activity.getApplicationContext().getResources().getString(
                                        R.string.mobile_dialog_block));
                    }
                });
    }

    private void activateProgressBar() {
    }

    public void setData(MobileWebItemResponseEntity data) {
        mAppId = data.getId();
        // The comparison view takes an array, so the single item is wrapped as a one-element
        // array.
        ComparisonResponseEntity[] comparisonData =
                {new ComparisonResponseEntity(data)};
        mComparisonView.setData(comparisonData);
        // The enum's int value indexes period_of_day_array, so it must lie within that array's
        // bounds.
        mPeriodOfDayText.setText(getResources().getStringArray(R.array.period_of_day_array)[
                data.getMostUsedAt().toInt()]);
    }
}
