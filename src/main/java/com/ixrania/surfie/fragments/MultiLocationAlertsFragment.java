/*
 * Hosts a MultiLocationAlertsView built in onCreateView and forwards each call to it through
 * runWhenViewCreated. Calls made before the view exists, including those that set the activity
 * reference, adapter and listener, are queued and replayed in call order once the view is created.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.utils.LocationAlertListAdapter;
import com.ixrania.surfie.views.MultiLocationAlertsView;

/**
 * The list of the child's location alerts. Every call goes to the MultiLocationAlertsView.
 */
public class MultiLocationAlertsFragment extends LocationBaseFragment {

    private MultiLocationAlertsView mAlertsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAlertsView = new MultiLocationAlertsView(getActivity(), null);
        return mAlertsView;
    }

    /**
     * @param fenceId id of the alert to take off the list
     */
    public void removeAlert(final int fenceId) {
        // Queued like the other calls, so a removal made before the view exists runs after any
        // adapter set earlier, in the order the calls were made.
        runWhenViewCreated(() -> mAlertsView.removeAlert(fenceId));
    }

    public void setActivityPtr(final LocationHistoryActivity activity) {
        runWhenViewCreated(() -> mAlertsView.setActivityPtr(activity));
    }

    public void setAlertsListAdapter(final LocationAlertListAdapter adapter) {
        runWhenViewCreated(() -> mAlertsView.setAlertsListAdapter(adapter));
    }

    @Override
    public void setOnLocationFragmentSelectedListener(final IOnLocationFragmentSelected listener) {
        super.setOnLocationFragmentSelectedListener(listener);
        // The listener is kept by the base class and is also passed to the view.
        runWhenViewCreated(() -> mAlertsView.setOnLocationFragmentSelectedListener(listener));
    }

    public void toggleProgressBar(final boolean isVisible) {
        runWhenViewCreated(() -> mAlertsView.toggleProgressBar(isVisible));
    }
}
