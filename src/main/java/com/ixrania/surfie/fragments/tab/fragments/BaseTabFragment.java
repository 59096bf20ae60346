/*
 * Base for the child dashboard tab fragments. onCreate copies the profile id, child name, device
 * name and upgrade flag from the fragment arguments and reads three integer resources. Subclasses
 * send these values with their server requests and implement refreshData to reload their content.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.ixraniaRequestEnum;
import com.ixrania.surfie.fragments.BaseFragment;

public abstract class BaseTabFragment extends BaseFragment {

    private static final String EMPTY_STRING = "";

    /**
     * Set in onCreate from resources. The getters return these values as decimal strings, so
     * before onCreate each returns "0".
     */
    private int mHoursBack;
    private int mLimitItem;
    private int mMobileLimitItem;

    protected String mBypassDeviceName;
    protected String mChildName;
    protected String mProfileId;
    protected boolean mShowUpgrade;
    protected ixraniaRequestEnum mRequestId;

    protected String getHoursBack() {
        return String.valueOf(mHoursBack);
    }

    protected String getLimitItem() {
        return String.valueOf(mLimitItem);
    }

    protected String getMobileTabLimitItem() {
        return String.valueOf(mMobileLimitItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before the fragment is created, because a null bundle throws here.
        Bundle arg = getArguments();
        mProfileId = arg.getString("CHILD_DASHBOARD_KEY_PROFILE_ID", EMPTY_STRING);
        mChildName = arg.getString("CHILD_DASHBOARD_KEY_CHILD_NAME", EMPTY_STRING);
        mBypassDeviceName = arg.getString("CHILD_DASHBOARD_KEY_DEVICE_NAME", EMPTY_STRING);
        // Only the value 1 turns the flag on. A missing key or any other number leaves it false.
        mShowUpgrade = arg.getInt("CHILD_DASHBOARD_KEY_SHOW_UPGRADE", 0) == 1;

        mHoursBack = getResources().getInteger(R.integer.hours_back);
        mLimitItem = getResources().getInteger(R.integer.limit);
        mMobileLimitItem = getResources().getInteger(R.integer.mobileTabLimit);
    }


    public abstract void refreshData();
}
