/*
 * Hosts a SaveLocationView form and passes values between it, the selected location entity and the
 * listeners. The view exists only after onCreateView, so before then the getters return "", null
 * or 0, and the setters hand their view work to runWhenViewCreated. setData keeps the entity in
 * mLocation and fills the form with it. onSuggestNames later reads mLocation to offer a name.
 */
package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.interfaces.IOnSuggestNames;
import com.ixrania.surfie.views.LocationHistoryPointView;
import com.ixrania.surfie.views.SaveLocationView;

/**
 * The form that names a place: address, name and border radius of the selected point. The
 * activity reads the values back when the form reports SAVE_CHANGES.
 */
public class SaveLocationFragment extends LocationBaseFragment implements IOnSuggestNames {

    private SaveLocationView mSaveLocationView;
    /**
     * The entity most recently passed to setData. onSuggestNames reads it, and it stays null until
     * setData is called.
     */
    private ChildLocationResponseEntity mLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with no attribute set. The fragment registers itself as the
        // view's IOnSuggestNames listener.
        mSaveLocationView = new SaveLocationView(getActivity(), null);
        mSaveLocationView.setOnSuggestNamesListener(this);
        return mSaveLocationView;
    }

    public String getAddress() {
        return mSaveLocationView == null ? "" : mSaveLocationView.getAddress();
    }

    public LatLng getLocation() {
        return mSaveLocationView == null ? null : mSaveLocationView.getLocation();
    }

    public String getLocationName() {
        return mSaveLocationView == null ? "" : mSaveLocationView.getLocationName();
    }

    /**
     * Fills the form with the point the user selected, so it is ready when the user names it.
     */
    public void getNameSuggestions(LocationHistoryPointView point) {
        if (point != null) {
            // The point's tag must hold a ChildLocationResponseEntity, because any other tag type
            // throws ClassCastException at this cast.
            setData((ChildLocationResponseEntity) point.getTag());
        }
    }

    public int getRadius() {
        return mSaveLocationView == null ? 0 : mSaveLocationView.getRadius();
    }

    /**
     * Suggests the place's saved name, else the first line of its address.
     */
    @Override
    public void onSuggestNames() {
        if (mLocation == null) {
            return;
        }
        // A saved name that is neither null nor empty wins over anything taken from the address.
        String suggestion = mLocation.getName();
        if (suggestion == null || suggestion.isEmpty()) {
            String address = mLocation.getAddress() == null ? "" : mLocation.getAddress();
            // Example: the address "12 Main St, Springfield\nUK" splits at the first comma or
            // newline, giving "12 Main St". An empty address gives "", since splitting "" yields
            // one empty element.
            suggestion = address.split("[\n,]")[0].trim();
        }
        mSaveLocationView.setNameSuggestion(suggestion);
    }

    public void setData(final ChildLocationResponseEntity location) {
        // Set at once, so onSuggestNames sees the new entity even before the deferred fill has
        // reached the form.
        mLocation = location;
        runWhenViewCreated(() -> {
            mSaveLocationView.setAddress(location.getAddress());
            mSaveLocationView.setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            mSaveLocationView.setLocationName(location.getName());
        });
    }

    public void setDataByDevice(ChildLocationByDeviceResponseEntity location) {
        // A by-device location is passed to setData as a ChildLocationResponseEntity, so it fills
        // the form the same way.
        setData(location);
    }

    @Override
    public void setOnLocationFragmentSelectedListener(final IOnLocationFragmentSelected listener) {
        // The base class keeps the listener as well, and the view gets it once it exists.
        super.setOnLocationFragmentSelectedListener(listener);
        runWhenViewCreated(() -> mSaveLocationView.setOnLocationFragmentSelectedListener(listener));
    }

    public void setOnRadiusChangeListener(final IOnRadiusChange listener) {
        // Not kept by this fragment: only the view holds the radius listener.
        runWhenViewCreated(() -> mSaveLocationView.setOnRadiusChange(listener));
    }
}
