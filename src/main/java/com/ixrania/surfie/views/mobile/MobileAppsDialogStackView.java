/*
 * Stack of MobileAppDialogView cards, one per mobile-web item. setData builds a fresh card for
 * each item and hands them to the base stack via setCards. setDialog stores the Dialog and passes
 * it to every card, so their X buttons and a tap on the stack can dismiss it.
 */
package com.ixrania.surfie.views.mobile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardsView;

import java.util.ArrayList;

public class MobileAppsDialogStackView extends StackedCardsView<MobileAppDialogView> {
    private final OnClickListener mClickListener;
    private Dialog mDialog;
    private ArrayList<MobileAppDialogView> mViews;

    public MobileAppsDialogStackView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clicks on the stack itself dismiss the dialog; before setDialog runs, mDialog is null
        // and the click does nothing.
        mClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null)
                    mDialog.dismiss();
            }
        };
        setOnClickListener(mClickListener);
    }

    @Override
    protected OnClickListener onClickListener() {
        return mClickListener;
    }

    public void setData(MobileWebItemResponseEntity[] data) {
        if (data == null) {
            return;
        }
        // Each call replaces the card list, and new cards receive whatever mDialog holds at this
        // moment, possibly null.
        mViews = new ArrayList<>();
        for(MobileWebItemResponseEntity d : data) {
            MobileAppDialogView newDialog = new MobileAppDialogView(getContext());
            newDialog.setData(d);
            newDialog.setDialog(mDialog);
            mViews.add(newDialog);
        }
        setCards(mViews);
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
        // mViews is created only in setData, so setData must run before this method.
        for (MobileAppDialogView view : mViews) {
            view.setDialog(mDialog);
        }
    }
}
