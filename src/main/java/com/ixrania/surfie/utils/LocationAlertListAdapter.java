/*
 * Builds one row per location alert. getView reuses or inflates a LocationAlertListItem, then
 * copies into it the alert's fence id, coordinates, address, radius, status, type and week days.
 * The row also gets the activity, the week start fixed for this adapter and its own position.
 */
package com.ixrania.surfie.utils;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.responseentities.LocationAlertEntity;
import com.ixrania.surfie.listItems.LocationAlertListItem;

import java.util.ArrayList;

/**
 * The child's location alerts, one LocationAlertListItem per alert. Names arrive Base64-encoded
 * and are shown decoded.
 */
public class LocationAlertListAdapter extends ArrayAdapter<LocationAlertEntity> {
    private final LocationHistoryActivity mActivity;
    /**
     * Set once in the constructor and given unchanged to every row, next to that alert's week
     * days.
     */
    private final int mWeekStart;

    public LocationAlertListAdapter(LocationHistoryActivity activity, ArrayList<LocationAlertEntity> alerts, int weekStart) {
        super(activity, 0, alerts);
        mActivity = activity;
        mWeekStart = weekStart;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationAlertListItem item = convertView instanceof LocationAlertListItem
                ? (LocationAlertListItem) convertView
                : LocationAlertListItem.inflate(parent);
        LocationAlertEntity alert = getItem(position);
        item.setActivityPtr(mActivity);
        // The decoded bytes are turned into text with the platform's default charset. A name that
        // is not valid Base64 makes Base64.decode throw IllegalArgumentException, and then this
        // row is not built.
        item.setName(new String(Base64.decode(alert.getName(), Base64.DEFAULT)));
        item.setFenceId(alert.getId());
        item.setLat(alert.getLat());
        item.setLon(alert.getLon());
        item.setAddress(alert.getAddress());
        item.setRadius(alert.getRadius());
        item.setStatus(alert.getStatus());
        item.setType(alert.getType());
        item.setWeekDays(alert.getWeekDays());
        item.setWeekStart(mWeekStart);
        // The index is the adapter position, so it no longer matches the alert if the list is
        // reordered before the row is rebuilt.
        item.setItemIndex(position);
        return item;
    }
}
