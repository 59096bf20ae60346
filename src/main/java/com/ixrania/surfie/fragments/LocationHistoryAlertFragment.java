/*
 * Forwards each setter to the LocationAlertView created in onCreateView. Every call is wrapped in
 * runWhenViewCreated, so calls made before the view exists are queued and replayed in order once
 * it does. The map is also kept in mMap so that initMap can pass it again later. The listener is
 * kept by the base class and is also handed to the view.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.views.LocationAlertView;
import com.ixrania.surfie.views.LocationHistoryPointView;

import java.util.ArrayList;

/**
 * The editor of one location alert (new or existing). Every call goes to the LocationAlertView.
 */
public class LocationHistoryAlertFragment extends LocationBaseFragment {

    private LocationAlertView mLocationAlertView;
    /**
     * The last map given to setMap, which initMap sends again. It is null until setMap has been
     * called.
     */
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built on each onCreateView. After the view is destroyed and recreated,
        // only calls made since then reach it, apart from the map that initMap can resend.
        mLocationAlertView = new LocationAlertView(getActivity(), null);
        return mLocationAlertView;
    }

    public void clearRadius() {
        runWhenViewCreated(() -> mLocationAlertView.clearRadius());
    }

    /**
     * Hands the map given by setMap to the editor again before an alert is shown.
     */
    public void initMap() {
        // mMap is read when the queued call runs, so if setMap is called again before the view
        // exists, the newest map is the one used.
        runWhenViewCreated(() -> mLocationAlertView.setMap(mMap));
    }

    public void resetPointData() {
        runWhenViewCreated(() -> mLocationAlertView.resetPointData());
    }

    public void resetUpdatePointFlag() {
        runWhenViewCreated(() -> mLocationAlertView.resetUpdatePointFlag());
    }

    public void setAction(final int action) {
        runWhenViewCreated(() -> mLocationAlertView.setAction(action));
    }

    public void setActive(final boolean active) {
        runWhenViewCreated(() -> mLocationAlertView.setActive(active));
    }

    public void setAlertNames(final ArrayList names) {
        runWhenViewCreated(() -> mLocationAlertView.setAlertNames(names));
    }

    public void setData(final LocationHistoryPointView point) {
        runWhenViewCreated(() -> mLocationAlertView.setData(point));
    }

    public void setFenceId(final int fenceId) {
        runWhenViewCreated(() -> mLocationAlertView.setFenceId(fenceId));
    }

    public void setItemIndex(final int index) {
        runWhenViewCreated(() -> mLocationAlertView.setItemIndex(index));
    }

    /**
     * Both coordinates are captured as passed and applied to the view in one call.
     */
    public void setLatLon(final double lat, final double lon) {
        runWhenViewCreated(() -> mLocationAlertView.setLatLon(lat, lon));
    }

    public void setLocationAddress(final String address) {
        runWhenViewCreated(() -> mLocationAlertView.setLocationAddress(address));
    }

    public void setLocationName(final String name) {
        runWhenViewCreated(() -> mLocationAlertView.setLocationName(name));
    }

    public void setMap(final GoogleMap map) {
        // Stored before queuing, so initMap can use the map even while this call is still waiting
        // for the view.
        mMap = map;
        runWhenViewCreated(() -> mLocationAlertView.setMap(map));
    }

    @Override
    public void setOnLocationFragmentSelectedListener(final IOnLocationFragmentSelected listener) {
        super.setOnLocationFragmentSelectedListener(listener);
        // The base class keeps the listener for itself, and the view also gets it once the view
        // exists.
        runWhenViewCreated(() -> mLocationAlertView.setOnLocationFragmentSelectedListener(listener));
    }

    public void setProfileId(final int profileId) {
        runWhenViewCreated(() -> mLocationAlertView.setProfileId(profileId));
    }

    public void setRadius(final int radius) {
        runWhenViewCreated(() -> mLocationAlertView.setRadius(radius));
    }

    public void setUpdatePointFlag(final boolean flag) {
        runWhenViewCreated(() -> mLocationAlertView.setUpdatePointFlag(flag));
    }
}
