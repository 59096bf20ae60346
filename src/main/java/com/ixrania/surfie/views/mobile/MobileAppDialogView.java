/*
 * Builds one dialog card for an app, with a title row on top and a ViewSwitcher holding a details
 * page and a limit page. Both pages get this view as their IMobileDialog, so their limit and
 * cancel buttons call back here and step the switcher between its two children. The X button
 * dismisses the Dialog passed in by setDialog. The IStackedCard methods give the stack a fixed
 * card size, offset and visible-card count.
 */
package com.ixrania.surfie.views.mobile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.IStackedCard;

public class MobileAppDialogView extends RelativeLayout implements IStackedCard, IMobileDialog {

    private MobileAppDetailsView mAppDetailsView;
    private MobileAppLimitView mAppLimitView;
    private MobileAppView mAppTitleView;
    /**
     * Holds exactly two children: details at index 0 and limit at index 1.
     */
    private ViewSwitcher mViewSwitcher;
    private ImageButton mXButton;
    /**
     * Null until setDialog is called, and dismiss does nothing while it is null.
     */
    private Dialog mDialog;

    public MobileAppDialogView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.white_alabaster));
        inflate(getContext(), R.layout.mobile_app_dialog_view, this);
        mAppTitleView = findViewById(R.id.app);
        mViewSwitcher = findViewById(R.id.switcher);
        mXButton = findViewById(R.id.x_button);

        mAppDetailsView = new MobileAppDetailsView(getContext(), this);
        mAppDetailsView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mAppLimitView = new MobileAppLimitView(getContext(), this);
        mAppLimitView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 puts details first.
        mViewSwitcher.addView(mAppDetailsView, 0,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        mViewSwitcher.addView(mAppLimitView, 1,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inserting at an index at or before the displayed one moves the switcher on, so the
        // details page is chosen again here.
        mViewSwitcher.setDisplayedChild(0);
        mXButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
    }

    @Override
    public void cancel() {
        // ViewSwitcher.showNext wraps past the last child, so with two children this returns from
        // the limit page (1) to details (0).
        mViewSwitcher.showNext();
    }

    @Override
    public int getCardHeight() {
        // Dimension resources come back as float pixels and are truncated to int here.
        return (int) (getResources().getDimension(R.dimen.mobile_dialog_height));
    }

    @Override
    public int getCardOffset() {
        // Fixed offset in pixels, not scaled by screen density.
        return 20;
    }

    @Override
    public int getCardWidth() {
        return (int) (getResources().getDimension(R.dimen.mobile_dialog_width));
    }

    @Override
    public int getMaxVisibleCards() {
        return 4;
    }

    @Override
    public void limit() {
        // Moves from details (0) to the limit page (1); called on the limit page, it would wrap
        // back to details.
        mViewSwitcher.showNext();
    }

    @Override
    public void respondToClicks(boolean isCardOnTop) {

    }

    @Override
    public void setShade(float visibilityAlpha) {

    }

    public void setData(MobileWebItemResponseEntity data) {
        // The flag is set before setData so the title row also shows its extra action line.
        mAppTitleView.setAdditionalTextFlag(true);
        mAppTitleView.setData(data);
        mAppDetailsView.setData(data);
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }
}
