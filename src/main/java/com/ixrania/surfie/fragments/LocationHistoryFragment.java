package com.ixrania.surfie.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnLocationPointSelected;
import com.ixrania.surfie.utils.HistoryDeviceListAdapter;
import com.ixrania.surfie.views.LocationHistoryPointView;
import com.ixrania.surfie.views.LocationHistoryView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The history list: one point per location of the selected device, its address, the device drawer
 * and the more-options button.
 * A tap on a point selects it and tells the listeners. The activity then clicks the point it had
 * selected before, and a click on a point itself toggles that point, so the old one turns off.
 */
public class LocationHistoryFragment extends LocationBaseFragment implements View.OnClickListener {

    private LocationHistoryView mLocationHistoryView;
    private final ArrayList<IOnLocationPointSelected> mPointSelectedListeners = new ArrayList<>();
    private final ArrayList<LocationHistoryPointView> mPoints = new ArrayList<>();
    private final HashSet<LocationHistoryPointView> mSelectedPoints = new HashSet<>();
    private String mProfileId;

    /**
     * Clicks on the point itself (not on its parts) come from the activity and toggle the point.
     */
    private final View.OnClickListener mPointToggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mPoints.contains(v)) {
                return;
            }
            LocationHistoryPointView point = (LocationHistoryPointView) v;
            if (mSelectedPoints.remove(point)) {
                point.animateSelectedFalse();
            } else {
                selectPoint(point);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLocationHistoryView = new LocationHistoryView(getActivity(), null);
        return mLocationHistoryView;
    }

    private void selectPoint(LocationHistoryPointView point) {
        mSelectedPoints.add(point);
        point.animateSelectedTrue();
        mLocationHistoryView.setAddressString(((ChildLocationByDeviceResponseEntity) point.getTag()).getAddress());
        for (IOnLocationPointSelected listener : new ArrayList<>(mPointSelectedListeners)) {
            listener.onLocationPointSelected(point);
        }
    }

    private void showLocations(ChildLocationByDeviceResponseEntity[] locations) {
        mLocationHistoryView.removePoints();
        mPoints.clear();
        mSelectedPoints.clear();
        if (locations == null || locations.length == 0) {
            mLocationHistoryView.setNoLocations();
            return;
        }

        LocationHistoryPointView latest = null;
        long latestDate = Long.MIN_VALUE;
        for (ChildLocationByDeviceResponseEntity location : locations) {
            LocationHistoryPointView point = new LocationHistoryPointView(getActivity(), null);
            point.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            point.setAccuracy(location.getAccuracy());
            point.setHour(location.getDate());
            point.setPlaceName(location.getName());
            point.setTag(location);
            point.setUpClickFunction(this);
            point.setOnClickListener(mPointToggle);
            point.animateSelectedFalse();
            mLocationHistoryView.addPoint(point);
            mPoints.add(point);
            if (location.getDate() >= latestDate) {
                latestDate = location.getDate();
                latest = point;
            }
        }
        // The newest place is shown first.
        selectPoint(latest);
    }

    public void addOnLocationPointSelectedListener(IOnLocationPointSelected listener) {
        mPointSelectedListeners.add(listener);
    }

    public void closeDeviceDrawer() {
        runWhenViewCreated(() -> mLocationHistoryView.closeDeviceDrawer());
    }

    public void forceCloseDeviceScreen() {
        runWhenViewCreated(() -> mLocationHistoryView.forceCloseDeviceScreen());
    }

    /**
     * A tap on a part of a point (see LocationHistoryPointView.setUpClickFunction); v is the point.
     * Tapping the selected point again changes nothing.
     */
    @Override
    public void onClick(View v) {
        if (!mPoints.contains(v) || mSelectedPoints.contains(v)) {
            return;
        }
        selectPoint((LocationHistoryPointView) v);
    }

    public void setDeviceListAdapter(final HistoryDeviceListAdapter adapter) {
        runWhenViewCreated(() -> mLocationHistoryView.setDeviceListAdapter(adapter));
    }

    /**
     * Replaces the points; null or empty shows the no-locations text.
     */
    public void setLocations(final ChildLocationByDeviceResponseEntity[] locations) {
        runWhenViewCreated(() -> showLocations(locations));
    }

    public void setNewProfId(String profileId) {
        mProfileId = profileId;
    }

    @Override
    public void setOnLocationFragmentSelectedListener(final IOnLocationFragmentSelected listener) {
        super.setOnLocationFragmentSelectedListener(listener);
        runWhenViewCreated(() -> mLocationHistoryView.setOnLocationFragmentSelectedListener(listener));
    }

    public void toggleDevicesVisibility(final boolean shouldShow) {
        runWhenViewCreated(() -> mLocationHistoryView.toggleDevicesVisibility(shouldShow));
    }

    public void toggleEmptyScreen(final boolean shouldToggle) {
        runWhenViewCreated(() -> mLocationHistoryView.toggleEmptyScreen(shouldToggle));
    }

    public void updateDeviceHeader(final String deviceName) {
        runWhenViewCreated(() -> mLocationHistoryView.updateDeviceHeader(deviceName));
    }
}
