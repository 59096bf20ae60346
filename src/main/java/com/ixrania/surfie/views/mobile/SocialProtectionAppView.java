/*
 * Fills one row layout from a blocked social-protection item, a mobile app with its usage, or a
 * violation. Each constructor inflates the layout in init before anything else, because every
 * setter finds its child views by id inside that layout. The additional-text flag must be set
 * before setBlockData or setData for a mobile app to affect the extra text lines. The two update
 * methods later switch those lines for a given action without reloading the rest of the row.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

public class SocialProtectionAppView extends LinearLayout implements IViolationView {
    /**
     * @param context the current context
     */
    public SocialProtectionAppView(Context context) {
        super(context);
        init();
    }

    /**
     * @param context the current context
     * @param aSet    xml attributes
     */
    public SocialProtectionAppView(Context context, AttributeSet aSet) {
        super(context, aSet);
        init();
    }

    /**
     * When false, the setters leave the extra text views at whatever visibility the layout or an
     * earlier call gave them.
     */
    private boolean mAdditionalTextFlag = false;

    public void setAdditionalTextFlag(boolean additionalTextFlag) {
        this.mAdditionalTextFlag = additionalTextFlag;
    }

    /**
     * Initialize the view
     */
    private void init() {
        LinearLayout.inflate(getContext(), R.layout.mobile_app_view, this);
    }


    /**
     * Reuses the row for a blocked item: the bottom text and the block label are cleared, the
     * block label is shown and the usage time label is hidden. A null item leaves the row
     * unchanged.
     */
    public void setBlockData(SocialProtectionItemResponseEntity app) {
        if (app == null) return;

        NetworkImageView icon = findViewById(androidx.media.R.id.icon);
        icon.setImageUrl(app.getImage(), Communicator.getInstance().getImageLoader());

        TextView topText = findViewById(R.id.top_text);
        topText.setText(app.getName());

        TextView bottomText = findViewById(R.id.bottom_text);
        bottomText.setText("");

        TextView topRightText = findViewById(R.id.top_right_text_block);
        topRightText.setText("");
        findViewById(R.id.top_right_text_block).setVisibility(View.VISIBLE);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        // The flag can only show the block extra text here; it never hides it.
        if (mAdditionalTextFlag) {
            findViewById(R.id.bottom_additional_text_block).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null app returns early, leaving the previous contents in place.
     */
    public void setData(MobileWebItemResponseEntity app) {
        if (app == null) return;

        NetworkImageView icon = findViewById(androidx.media.R.id.icon);
        icon.setImageUrl(app.getImage(), Communicator.getInstance().getImageLoader());

        TextView topText = findViewById(R.id.top_text);
        topText.setText(app.getName());

        TextView bottomText = findViewById(R.id.bottom_text);
        bottomText.setText(app.getCategoriesString(getContext()));

        TimeTextView topRightText = findViewById(R.id.top_right_text);
        topRightText.setDurationFormat(app.getUsage());
        // With the flag on, the allow extra text shows for any action other than ALLOW. For
        // example, a BLOCK action shows it and ALLOW hides it. With the flag off, its visibility
        // is untouched.
        if (mAdditionalTextFlag) {
            if (app.getCurrentAction() != MobileWebAction.ALLOW) {
                findViewById(R.id.bottom_additional_text_allow).setVisibility(View.VISIBLE);

            } else
                findViewById(R.id.bottom_additional_text_allow).setVisibility(View.GONE);
        }
    }
    /**
     * Applies the same rule as setData, but whatever the flag holds.
     */
    public void updateAllowAdditionalText(MobileWebAction virtualAction) {
        if (virtualAction != MobileWebAction.ALLOW) {
            findViewById(R.id.bottom_additional_text_allow).setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.bottom_additional_text_allow).setVisibility(View.GONE);

    }

    /**
     * Mirrors the allow rule for the block text: it is visible unless the action is BLOCK.
     */
    public void updateBlockAdditionalText(MobileWebAction virtualAction) {
        if (virtualAction != MobileWebAction.BLOCK) {
            findViewById(R.id.bottom_additional_text_block).setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.bottom_additional_text_block).setVisibility(View.GONE);

    }

    @Override
    public void setData(ViolationResponseEntity app) {
        NetworkImageView icon = findViewById(androidx.media.R.id.icon);
        icon.setImageUrl(app.getImage(), Communicator.getInstance().getImageLoader());

        TextView topText = findViewById(R.id.top_text);
        topText.setText(app.getName());

        TextView bottomText = findViewById(R.id.bottom_text);
        bottomText.setText(app.getCategoriesString(getContext()));

        TimeTextView topRightText = findViewById(R.id.top_right_text);
        // Violations use the number time format and show both right-hand texts, the lower one with
        // a fixed label.
        topRightText.setTimeNumberFormat(app.getUsage());
        findViewById(R.id.top_right_text).setVisibility(View.VISIBLE);

        TextView bottomRightText = findViewById(R.id.bottom_right_text);
        bottomRightText.setText(getResources().getString(R.string.mobile_app_time));
        findViewById(R.id.bottom_right_text).setVisibility(View.VISIBLE);
    }

}
