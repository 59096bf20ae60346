/*
 * Builds the device rows of the drawer. getView reuses a row of the right type or inflates a new
 * one. It then gives the row the activity and the device's id, name, product id and type, and
 * marks the row selected when the device id equals the stored selected id. The selection is only
 * read while a row is built.
 */
package com.ixrania.surfie.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.responseentities.DeviceLocationsResponseEntity;
import com.ixrania.surfie.listItems.HistoryDeviceDrawerChildListItem;

import java.util.List;

/**
 * The devices of the location history drawer. The selected device's row is highlighted, and a
 * tapped row reports its device to the activity.
 */
public class HistoryDeviceListAdapter extends BaseAdapter {
    private final LocationHistoryActivity mActivity;
    /**
     * The list is held as passed, not copied. A null list counts as empty in getCount.
     */
    private final List<DeviceLocationsResponseEntity> mDevices;
    private String mSelectedDeviceId;

    public HistoryDeviceListAdapter(LocationHistoryActivity activity, List<DeviceLocationsResponseEntity> devices, String selectedDeviceId) {
        mActivity = activity;
        mDevices = devices;
        mSelectedDeviceId = selectedDeviceId;
    }

    /**
     * Only stores the id. Rows already on screen keep their old highlight until getView runs for
     * them again, for example after notifyDataSetChanged.
     */
    public void setSelectedDeviceId(String deviceId) {
        mSelectedDeviceId = deviceId;
    }

    @Override
    public int getCount() {
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public DeviceLocationsResponseEntity getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored and a fresh row is inflated.
        HistoryDeviceDrawerChildListItem item = convertView instanceof HistoryDeviceDrawerChildListItem
                ? (HistoryDeviceDrawerChildListItem) convertView
                : HistoryDeviceDrawerChildListItem.inflate(parent);
        DeviceLocationsResponseEntity device = getItem(position);
        item.setActivityPtr(mActivity);
        item.setDeviceId(device.getDeviceId());
        item.setDeviceName(device.getDeviceName());
        item.setDeviceImage(device.getDeviceProductId(), device.getDeviceType());
        // A device with a null id is never highlighted, even while the selected id is also null.
        item.toggleSelected(device.getDeviceId() != null && device.getDeviceId().equals(mSelectedDeviceId));
        return item;
    }
}
