/*
 * Adapter for an expandable list in which each group is a child entity and every group holds the
 * same five action rows, titled from ACTION_TITLES. The row position picks the action. Row 0 opens
 * ProtectionSettingsActivity directly, and the other four go to the
 * IOnDrawerExpandableListClickListener. Ids are plain positions and hasStableIds is false. A null
 * children array gives an empty list.
 */
package com.ixrania.surfie.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.ProtectionSettingsActivity;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildFeatureResponseEntity;
import com.ixrania.surfie.interfaces.IOnDrawerExpandableListClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The children in the family overview drawer. Each child is a group; its rows are the actions
 * for that child. The protection-settings row carries the tag "Quick_Tip_Protection_Setting" plus
 * the group position, which the quick tips look up and click.
 */
public class ChildExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String QUICK_TIP_PROTECTION_SETTING_TAG = "Quick_Tip_Protection_Setting";

    /**
     * These indices must match the order of ACTION_TITLES, because getChildView and onAction use
     * the same row position for both the title and the action.
     */
    private static final int ACTION_PROTECTION_SETTINGS = 0;
    private static final int ACTION_EDIT_PROFILE = 1;
    private static final int ACTION_CHANGE_SETTINGS = 2;
    private static final int ACTION_ACTIVATE_NEW_DEVICE = 3;
    private static final int ACTION_DELETE_PROFILE = 4;
    private static final int[] ACTION_TITLES = {
            R.string.drawer_child_protection_settings,
            R.string.drawer_child_edit_profile,
            R.string.drawer_child_change_settings,
            R.string.drawer_child_activate_new_device,
            R.string.drawer_child_delete_profile
    };

    private final Context mContext;
    private final ChildDataResponseEntity[] mChildren;
    private final LayoutInflater mInflater;
    private final IOnDrawerExpandableListClickListener mListener;

    /**
     * The context may be the application context; screens are started from the inflater's
     * context, which is the hosting activity.
     */
    public ChildExpandableListAdapter(Context context, ChildDataResponseEntity[] children, LayoutInflater inflater,
                                      IOnDrawerExpandableListClickListener listener) {
        mContext = context;
        mChildren = children;
        mInflater = inflater;
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mChildren == null ? 0 : mChildren.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has the same rows, whatever the child.
        return ACTION_TITLES.length;
    }

    @Override
    public ChildDataResponseEntity getGroup(int groupPosition) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return mChildren[groupPosition];
    }

    @Override
    public Integer getChild(int groupPosition, int childPosition) {
        // Returns the string resource id of the row title, not the text.
        return ACTION_TITLES[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, and with hasStableIds false the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused when one is given, so every field it shows is set again below.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.drawer_child_group_item, parent, false);
        ((TextView) view.findViewById(R.id.drawer_child_group_name)).setText(getGroup(groupPosition).getName());
        ((ImageView) view.findViewById(R.id.drawer_child_group_arrow))
                .setImageResource(isExpanded ? R.drawable.preset_arrow_up : R.drawable.preset_arrow_down);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.drawer_child_action_item, parent, false);
        TextView title = view.findViewById(R.id.drawer_child_action_text);
        // The title is resolved with mContext, which the constructor allows to be the application
        // context.
        title.setText(mContext.getString(ACTION_TITLES[childPosition]));
        // Recycled rows may have held the tag of another group or action.
        view.setTag(childPosition == ACTION_PROTECTION_SETTINGS
                ? QUICK_TIP_PROTECTION_SETTING_TAG + groupPosition : null);

        // The child is captured on each bind, and the listener is replaced, so a recycled row acts
        // for the group it now shows.
        final ChildDataResponseEntity child = getGroup(groupPosition);
        view.setOnClickListener(v -> onAction(childPosition, child));
        return view;
    }

    private void onAction(int action, ChildDataResponseEntity child) {
        // Any position outside 0 to 4 does nothing.
        switch (action) {
            case ACTION_PROTECTION_SETTINGS:
                openProtectionSettings(child);
                break;
            case ACTION_EDIT_PROFILE:
                mListener.onEditProfile(child);
                break;
            case ACTION_CHANGE_SETTINGS:
                mListener.onChangeSettings(child);
                break;
            case ACTION_ACTIVATE_NEW_DEVICE:
                mListener.onActivateNewDevice(child);
                break;
            case ACTION_DELETE_PROFILE:
                mListener.onDeleteProfile(child);
                break;
        }
    }

    private void openProtectionSettings(ChildDataResponseEntity child) {
        // The features are copied into an ArrayList because putParcelableArrayListExtra needs one;
        // a null feature list becomes an empty one.
        ArrayList<ChildFeatureResponseEntity> featureList = new ArrayList<>();
        List<ChildFeatureResponseEntity> features = child.getFeatureList();
        if (features != null) {
            featureList.addAll(features);
        }
        // Started from the inflater's context, since an application context cannot start an
        // activity without a new-task flag.
        Intent intent = new Intent(mInflater.getContext(), ProtectionSettingsActivity.class)
                .putExtra("childName", child.getName())
                .putExtra("profileId", child.getProfileId())
                .putExtra("mobileType", child.getMobileType())
                .putParcelableArrayListExtra("featureList", featureList)
                .putExtra("com.poccadotapps.ixrania.CHILD_DATA", child);
        mInflater.getContext().startActivity(intent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
