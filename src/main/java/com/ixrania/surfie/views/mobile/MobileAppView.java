/*
 * Fills a shared app row layout (icon, title, top-right text, bottom text) from several response
 * types. setData for a mobile-web item shows usage as a duration. setBlockData shows the item's
 * time in a separate text view and hides the usage one. The social and violation overloads build a
 * title from a format string or show usage as a number. When setAdditionalTextFlag(true) is called
 * beforehand, the mobile-web setters also reveal extra lines chosen by the item's current action.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.MobileWebAction;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;
import com.ixrania.surfie.views.IViolationView;
import com.ixrania.surfie.views.basic.TimeTextView;

import java.util.Locale;

public class MobileAppView extends LinearLayout implements IViolationView {
    /**
     * Read only inside setData and setBlockData, so it must be set before them to take effect.
     */
    private boolean mAdditionalTextFlag = false;

    public MobileAppView(Context context) {
        super(context);
        init();
    }

    public MobileAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.mobile_app_view, this);
    }

    public void setAdditionalTextFlag(boolean status) {
        mAdditionalTextFlag = status;
    }

    public void setBlockData(MobileWebItemResponseEntity data) {
        if (data == null) {
            return;
        }
        NetworkImageView store =
                findViewById(androidx.media.R.id.icon);
        store.setImageUrl(
                data.getImage(), Communicator.getInstance().getImageLoader());

        TextView titleText = findViewById(R.id.top_text);
        titleText.setText(data.getName());

        TextView dataCurrentAction = findViewById(R.id.top_right_text_block);
        dataCurrentAction.setText(data.getTime());
        // The block variant swaps which top-right view is visible: the plain time text is shown
        // and the TimeTextView is made INVISIBLE, which keeps its layout space.
        findViewById(R.id.top_right_text_block).setVisibility(VISIBLE);
        findViewById(R.id.top_right_text).setVisibility(INVISIBLE);

        TextView bottomText = findViewById(R.id.bottom_text);
        // A store data value of 0 shows the description in the risky color; any other value shows
        // the categories in the secondary color.
        if (data.getStoreData() == 0) {
            bottomText.setTextColor(getResources().getColor(R.color.text_risky));
            bottomText.setText(data.getDescription());
        } else {
            bottomText.setTextColor(getResources().getColor(R.color.text_secondary));
            bottomText.setText(data.getCategoriesString(getContext()));

        }
        if (mAdditionalTextFlag) {
            // Block rows reveal the "block" line for ALLOW items, the mirror of
            // updateAllowAdditionalText.
            updateBlockAdditionalText(data.getCurrentAction());
        }

    }

    public void setData(MobileWebItemResponseEntity data) {
        if (data == null) {
            return;
        }
        NetworkImageView store =
                findViewById(androidx.media.R.id.icon);
        store.setImageUrl(
                data.getImage(), Communicator.getInstance().getImageLoader());

        TextView titleText = findViewById(R.id.top_text);
        titleText.setText(data.getName());

        TimeTextView dataCurrentAction = findViewById(R.id.top_right_text);
        dataCurrentAction.setDurationFormat(data.getUsage());

        TextView bottomText = findViewById(R.id.bottom_text);
        if (data.getStoreData() == 0) {
            bottomText.setTextColor(getResources().getColor(R.color.text_risky));
            bottomText.setText(data.getDescription());
        } else {
            bottomText.setTextColor(getResources().getColor(R.color.text_secondary));
            bottomText.setText(data.getCategoriesString(getContext()));

        }
        if (mAdditionalTextFlag) {
            updateAllowAdditionalText(data.getCurrentAction());
        }

    }

    /**
     * Makes the more-options icon visible and routes its clicks to the given listener.
     */
    public void setMoreIcon(OnClickListener onClicListener) {
        ImageView moreIcon = findViewById(R.id.imageViewMoreHoriz);
        moreIcon.setVisibility(VISIBLE);
        moreIcon.setOnClickListener(onClicListener);
    }

    /**
     * Only makes the matching line visible; neither this nor updateBlockAdditionalText hides a
     * line, so a line shown once stays shown on this view. For example, BLOCK shows the allow
     * line, while ALLOW shows nothing here.
     */
    public void updateAllowAdditionalText(MobileWebAction currentAction) {
        if (currentAction == MobileWebAction.BLOCK)
            findViewById(R.id.bottom_additional_text_allow).setVisibility(VISIBLE);

        if (currentAction == MobileWebAction.TIME_LIMIT)
            findViewById(R.id.bottom_additional_text_time_limit).setVisibility(VISIBLE);

    }

    public void updateBlockAdditionalText(MobileWebAction currentAction) {
        if (currentAction == MobileWebAction.ALLOW)
            findViewById(R.id.bottom_additional_text_block).setVisibility(VISIBLE);

        if (currentAction == MobileWebAction.TIME_LIMIT)
            findViewById(R.id.bottom_additional_text_time_limit).setVisibility(VISIBLE);

    }

    public void setData(SocialProtectionItemResponseEntity data) {
        if (data == null) {
            return;
        }
        NetworkImageView store =
                findViewById(androidx.media.R.id.icon);
        store.setImageUrl(
                data.getImage(), Communicator.getInstance().getImageLoader());

        String dataText =
                getResources().getStringArray(R.array.social_analyzed_array)[data.getSocialType()];
        // Locale.US keeps the counter's digits and formatting the same whatever the device locale.
        String titleText = String.format(
                Locale.US, dataText, data.getProtectionCounter());
        TextView titleView = findViewById(R.id.top_text);
        titleView.setText(titleText);
    }

    /**
     * data must be non-null, since its getters are called straight away.
     */
    @Override
    public void setData(ViolationResponseEntity data) {
        NetworkImageView store =
                findViewById(androidx.media.R.id.icon);
        store.setImageUrl(
                data.getImage(), Communicator.getInstance().getImageLoader());

        TextView titleText = findViewById(R.id.top_text);
        titleText.setText(data.getName());

        TextView bottomText = findViewById(R.id.bottom_text);
        bottomText.setText(data.getCategoriesString(getContext()));

        TimeTextView dataText = findViewById(R.id.top_right_text);
        // Usage is shown as a number here rather than in the duration format that setData uses for
        // mobile-web items.
        dataText.setTimeNumberFormat(data.getUsage());
        dataText.setVisibility(VISIBLE);

        TextView bottomRightText = findViewById(R.id.bottom_right_text);
        bottomRightText.setText(getResources().getString(R.string.mobile_app_time));
        bottomRightText.setVisibility(VISIBLE);
    }
}
