package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.View;

import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;

import java.util.ArrayList;

/**
 * Base of the location history screen's parts. The activity calls their setters right after an
 * asynchronous commit and on hidden fragments, so calls that need the view wait until it exists.
 */
public abstract class LocationBaseFragment extends BaseFragment {

    protected IOnLocationFragmentSelected mOnLocationFragmentSelectedListener;

    private final ArrayList<Runnable> mPendingCalls = new ArrayList<>();
    private boolean mViewCreated = false;

    public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected listener) {
        mOnLocationFragmentSelectedListener = listener;
    }

    /**
     * Runs the call now when the view exists, otherwise once it has been created, in call order.
     */
    protected void runWhenViewCreated(Runnable call) {
        if (mViewCreated) {
            call.run();
        } else {
            mPendingCalls.add(call);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        for (Runnable call : mPendingCalls) {
            call.run();
        }
        mPendingCalls.clear();
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        super.onDestroyView();
    }
}
