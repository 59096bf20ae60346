/*
 * Uses a MapOptionsView as its whole layout and forwards its one call, disableNameEntry, through
 * runWhenViewCreated, so the call takes effect even if it is made before the view exists.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrania.surfie.views.MapOptionsView;

/**
 * The more-options menu (name this place, location alerts). The view calls the activity itself.
 */
public class MoreOptionsFragment extends LocationBaseFragment {

    private MapOptionsView mMapOptionsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapOptionsView = new MapOptionsView(getActivity(), null);
        return mMapOptionsView;
    }

    public void disableNameEntry(final boolean disable) {
        runWhenViewCreated(() -> mMapOptionsView.disableNameEntry(disable));
    }
}
