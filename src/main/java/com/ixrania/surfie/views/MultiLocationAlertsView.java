package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.responseentities.LocationAlertEntity;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.LocationAlertListAdapter;
import com.ixrania.surfie.utils.Utility;

/**
 * A view listing the location alerts,
 * for updating the data inside the view (must pass an adapter for the business logic)
 *
 */
public class MultiLocationAlertsView extends RelativeLayout implements View.OnClickListener
{
    private ListView mAlertsListView;
    private IOnLocationFragmentSelected mOnLocationFragmentSelected;
    private LocationAlertListAdapter mMyadapter=null;
    private ProgressBar mProgressBar;
    // activity that keeps the alert names, also used for the error dialog
    private LocationHistoryActivity acPtr;



    public MultiLocationAlertsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);


        // Inflating the custom view
        inflate(getContext(), R.layout.multi_locations_alert_menu, this);

        // Getting the views
        mAlertsListView = (ListView) findViewById(R.id.locationsAlertList);


        // Click listeners
        findViewById(R.id.add_alert_entry).setOnClickListener(this);

        mProgressBar = (ProgressBar)findViewById(R.id.location_list_progressbar);


        // Stays null until setActivityPtr is called. removeAlert skips the activity name update
        // while it is null, and the limit error dialog receives it as it is.
        acPtr = null;

    }





    /*
    Private Methods
     */

    private void switchFragment(LocationActionTypes locationAction)
    {
        if (mOnLocationFragmentSelected != null)
        {
            mOnLocationFragmentSelected.onLocationFragmentSelected(locationAction);
        }
    }

    /*
    Public Methods
     */

    /**
     * Handling clicks in the view (basically the "add new alert" TextView)
     *
     * @param view - the view clicked
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.add_alert_entry:
            {
                // The limit comes from an integer resource. Once the list holds that many rows or
                // more, an error is shown instead of opening the new alert screen.
                if((this.mAlertsListView.getCount())>=getResources().getInteger(R.integer.max_allowed_location_alert))
                {
                    DialogCreator.showErrorDialog(acPtr, getResources().getString(R.string.ErrorCodes_GENERAL_ERROR));
                }
                else
                {
                    switchFragment(LocationActionTypes.LOCATION_ALERT);
                }

            }
            break;
        }

    }
    // Finds the alert with the given id in the adapter, removes its name from the activity's alert names
    // and removes it from the adapter.
    public void removeAlert(int id)
    {
        if (mMyadapter != null)
        {
            int idx = -1;
            LocationAlertEntity current_entity = null;
            // Stops at the first matching id, leaving current_entity on that item. With no match
            // idx stays -1 and nothing is removed, even though current_entity then holds the last
            // item.
            for(int i=0; i<mMyadapter.getCount() && idx==-1; i++)
            {
                current_entity = mMyadapter.getItem(i);
                if( current_entity.getId()==id )
                {
                    idx = i;
                }
            }
            if( idx!=-1 && current_entity!=null)
            {
                if (acPtr!=null)
                {
                    // The name is removed from the activity before the entity leaves the adapter,
                    // while its name can still be read.
                    acPtr.removeAlertNameIndex(current_entity.getName());
                }
                mMyadapter.remove(current_entity);
                mMyadapter.notifyDataSetChanged();
            }

        }
    }

    public void setActivityPtr(LocationHistoryActivity ptr)
    {
        this.acPtr = ptr;
    }

    /**
     * Setting the new adapter of the alerts
     */
    public void setAlertsListAdapter(LocationAlertListAdapter alertListAdapter)
    {
        // A null adapter leaves the list's current adapter in place, but it is still stored below,
        // so removeAlert then does nothing.
        if (alertListAdapter != null)
        {
            mAlertsListView.setAdapter(alertListAdapter);
        }

        // Height is recomputed after every call, even when the adapter did not change.
        Utility.setListViewHeightBasedOnChildren(mAlertsListView);
        mMyadapter = alertListAdapter;
    }

    /**
     * Setting the listener for location fragment selection
     *
     * @param onLocationFragmentSelected - the listener to attach
     */
    public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected onLocationFragmentSelected)
    {
        mOnLocationFragmentSelected = onLocationFragmentSelected;
    }

    /**
     * Toggling whether or not the progress bar should be showned
     *
     * @param shouldToggle - show\hide (true\false)
     */

    public void toggleProgressBar(boolean shouldToggle)
    {
        // true shows the progress bar; false removes it from layout.
        if (shouldToggle)
        {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            mProgressBar.setVisibility(View.GONE);
        }

    }
}
