/*
 * A location-alert row that shows an alert's name and an on/off switch and keeps the alert's
 * fields (id, coordinates, address, radius, week days) so it can send them to the server. The
 * caller fills the row through the setters and must call setActivityPtr before any tap, because
 * the click paths call the LocationHistoryActivity. Flipping the switch records the new status and
 * posts an add-geofencing request with all stored fields. The delete icon asks for confirmation
 * and then posts a delete request, and tapping the name passes the fields to the activity's
 * showNamedLocationAlert. While a request runs, the activity's busy flag and progress bar are on,
 * and each response or error path clears both.
 */
package com.ixrania.surfie.listItems;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.VolleyError;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.AddGeoFencingRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.DeleteGeoFencingRequest;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddGeoFencingResponse;
import com.ixrania.surfie.comm.responses.DeleteGeoFencingResponse;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedTextView;

import java.nio.charset.StandardCharsets;

public class LocationAlertListItem extends RelativeLayout implements View.OnClickListener{

    private SwitchCompat mSwitch;
    private ImageView mDeleteIconIV;
    private FontedTextView mLocationNameTV;
    /**
     * Mirrors the switch's checked state; the checked-change listener writes it and the click
     * listener reads it.
     */
    private boolean mSwitchState;
    /**
     * Status sent to the server. It is 1 until setStatus is called, and the switch treats any
     * nonzero value as on.
     */
    private int mStatus = 1;
    /**
     * Cast to AppCompatActivity for dialogs and error listeners, so the row must be created with
     * such an activity as its context, or those casts throw ClassCastException.
     */
    private Context mMyContext = null;
    private static final float ACTIVE_ALPHA = 1;
    private static final float DISABLED_ALPHA = 0.25f;
    private LocationHistoryActivity mLocationHistoryActivity;
    /**
     * Fence id sent with add and delete requests; replaced by the server's id after a successful
     * add.
     */
    private int mId;
    /**
     * Sent unchanged in the add request; 0 unless setType is called.
     */
    private int mType = 0;
    private double mLat;
    private double mLon;
    private String mAddress;
    private int mRadius;
    private int mWeekStart;
    /**
     * Stored by reference and passed unchanged to the server request and to the activity.
     */
    private int[] mWeekDays;
    /**
     * -1 until setItemIndex is called; passed only to showNamedLocationAlert.
     */
    private int mItemIndex = -1;


    public LocationAlertListItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_location_alert, this, true);
        mMyContext = context;
        initView();
    }

    public LocationAlertListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_item_location_alert, this, true);
        mMyContext = context;
        initView();
    }

    public LocationAlertListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.list_item_location_alert, this, true);
        mMyContext = context;
        initView();
    }

    /**
     * Inflate location alert list item
     *
     * @param parent - parent view
     * @return LocationAlertListItem
     */
    public static LocationAlertListItem inflate(ViewGroup parent) {
        // Inflates a different layout than the constructors, casts its root to this class and does
        // not attach it to parent.
        return (LocationAlertListItem) LayoutInflater.from(parent.getContext()).inflate(R.layout.locationalertdrawerlistitem, parent, false);
    }

    /**
     * Send the alert, including its on/off status, to the server
     *
     */
    private void saveAlertState() {
        // Set like deleteGeoFencing's, so onClick ignores taps until a callback clears it.
        mLocationHistoryActivity.setAlertStatusUpdateInProgress(true);
        // Shown before the request is queued so it covers the whole round trip; each callback
        // below turns it off.
        mLocationHistoryActivity.toggleProgressBar(true);
        // Besides the base listener's error handling, this clears the progress bar and the busy
        // flag so the row accepts taps again.
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener((AppCompatActivity) mMyContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mLocationHistoryActivity.toggleProgressBar(false);
                mLocationHistoryActivity.setAlertStatusUpdateInProgress(false);
            }
        };

        ResponseListener responseListener = new ResponseListener<AddGeoFencingResponse>() {
            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mLocationHistoryActivity.toggleProgressBar(false);
                DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, statusResponseEntity.getString(mMyContext));
                mLocationHistoryActivity.setAlertStatusUpdateInProgress(false);
            }

            @Override
            public void onGoodResponse(AddGeoFencingResponse addGeoFencingResponse) {
                mLocationHistoryActivity.toggleProgressBar(false);
                // The status key decides the outcome: 0 stores the returned id, 3 shows the
                // invalid-account message, 11 and 27 show the general error, and any other key
                // shows the invalid-profile message.
                int clientId = addGeoFencingResponse.getStatus().getStatus().key();
                switch (clientId) {
                    case 3:
                        DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST));
                        break;
                    case 11:
                    case 27:
                        DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_GENERAL_ERROR));
                        break;
                    case 0:
                        mId = addGeoFencingResponse.getData().getId();
                        break;
                    default:
                        DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_INVALID_PROFILE));
                }
                // Cleared after the switch in every case, including the error dialogs.
                mLocationHistoryActivity.setAlertStatusUpdateInProgress(false);
            }
        };

        AddGeoFencingRequest request =
                new AddGeoFencingRequest<>(AddGeoFencingResponse.class, responseListener, errorListener, mMyContext, BaseRequest.UrlPrefix.DEV);
        // Throws NumberFormatException if the child profile id is not numeric, and
        // NullPointerException if setAddress was never called. Address and name are sent as Base64
        // of their UTF-8 bytes with NO_WRAP, so there are no line breaks; for example, the name
        // "Home" becomes "SG9tZQ==". The on/off state goes in mStatus, which the switch's click
        // listener set just before.
        request.setData(IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(), Integer.parseInt(mLocationHistoryActivity.getChildProfileId()),
                1,mId, String.valueOf(mLat),String.valueOf(mLon),Base64.encodeToString(mAddress.getBytes(StandardCharsets.UTF_8),Base64.NO_WRAP),mRadius,
                mStatus,Base64.encodeToString((mLocationNameTV.getText().toString()).getBytes(StandardCharsets.UTF_8),Base64.NO_WRAP),mType,0,mWeekDays);
        Communicator.getInstance().addToRequestQueue(request.getRequest());
    }

    /**
     * Delete this location alert on the server
     *
     */
    private void deleteGeoFencing() {
        // The flag and progress bar are set before the request, so name and delete taps are
        // ignored until a callback clears them.
        mLocationHistoryActivity.setAlertStatusUpdateInProgress(true);
        mLocationHistoryActivity.toggleProgressBar(true);
        ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener((AppCompatActivity) mMyContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mLocationHistoryActivity.toggleProgressBar(false);
                mLocationHistoryActivity.setAlertStatusUpdateInProgress(false);
            }
        };

        ResponseListener responseListener = new ResponseListener<DeleteGeoFencingResponse>() {
            @Override
            public void onBadResponse(StatusResponseEntity statusResponseEntity) {
                mLocationHistoryActivity.toggleProgressBar(false);
                DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, statusResponseEntity.getString(mMyContext));
                mLocationHistoryActivity.setAlertStatusUpdateInProgress(false);
            }

            @Override
            public void onGoodResponse(DeleteGeoFencingResponse deleteGeoFencingResponse) {
                mLocationHistoryActivity.toggleProgressBar(false);
                // Key 0 removes the alert through the activity, 3 shows the invalid-account
                // message, 11 and 42 show the general error, and any other key shows the
                // invalid-profile message.
                int clientId = deleteGeoFencingResponse.getStatus().getStatus().key();
                switch (clientId) {
                    case 3:
                        DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST));
                        break;
                    case 11:
                    case 42:
                        DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_GENERAL_ERROR));
                        break;
                    case 0:
                        removeAlert();
                        break;
                    default:
                        DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_INVALID_PROFILE));
                }
                mLocationHistoryActivity.setAlertStatusUpdateInProgress(false);
            }
        };

        DeleteGeoFencingRequest request =
                new DeleteGeoFencingRequest<>(DeleteGeoFencingResponse.class, responseListener, errorListener, mMyContext, BaseRequest.UrlPrefix.DEV);
        Communicator.getInstance().addToRequestQueue(request.setData(IxraNiaApplication.getProductId(),
                IxraniaAccountManager.getInstance().getAccountId(), Integer.parseInt(mLocationHistoryActivity.getChildProfileId()),mId).getRequest());
    }

    void initView() {
        mDeleteIconIV = findViewById(R.id.location_delete_icon);
        mLocationNameTV = findViewById(R.id.location_name);
        mSwitch = findViewById(R.id.location_state_switch);
        // Runs whenever the checked state changes, whether from a tap or from setStatus, so the
        // name's opacity always follows the switch.
        mSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            mSwitchState = isChecked;
            mLocationNameTV.setAlpha(isChecked ? ACTIVE_ALPHA : DISABLED_ALPHA);
        });

        // By the time this runs, the switch has already toggled and the checked-change listener
        // has updated mSwitchState. For example, turning the switch off gives status 0, and the
        // alert is then saved with that status.
        mSwitch.setOnClickListener(switchView -> {
            int status = mSwitchState ? 1 : 0;
            // setStatus calls setChecked with the state the switch already has, so the
            // checked-change listener does not fire a second time.
            setStatus(status);
            saveAlertState();
        });

        mLocationNameTV.setOnClickListener(this);
        mDeleteIconIV.setOnClickListener(this);
        // Null until setActivityPtr is called; onClick uses it without a null check, so it must be
        // set before the row can be tapped.
        mLocationHistoryActivity = null;
    }

    @Override
    public void onClick(View view) {
        // Ignores name and delete taps while a save or delete is pending.
        if(mLocationHistoryActivity.isAlertStatusUpdateInProgress()){
            return;
        }
        switch (view.getId()) {
            case R.id.location_delete_icon:
                // OK runs deleteGeoFencing, which sets the busy flag itself; cancel only clears
                // the flag and sends nothing.
                DialogCreator.showGeneralMessageDialog((AppCompatActivity)mMyContext, getResources().getString(R.string.delete_alert_location_message),
                        getResources().getString(R.string.error_dialog_ok), getResources().getString(R.string.mobile_dialog_cancel),
                        deleteView -> {
                            deleteGeoFencing();

                        }, cancelView -> {
                            mLocationHistoryActivity.setAlertStatusUpdateInProgress(false);
                        });
                break;
            case R.id.location_name:
                // Passes the row's current fields, including the fence id and item index, to the
                // activity.
                mLocationHistoryActivity.showNamedLocationAlert(mLocationNameTV.getText().toString(),mWeekStart,mLat,mLon,mRadius,mWeekDays,mAddress,mId,mItemIndex);
                break;
        }
    }

    public void setActivityPtr(LocationHistoryActivity activity) {
        mLocationHistoryActivity = activity;
    }
    public void setAddress(String address)
    {
        this.mAddress = address;
    }

    public void setFenceId(int id)
    {
        this.mId = id;
    }

    public void setItemIndex(int index) {
        this.mItemIndex = index;
    }
    public void setLat(double lat)
    {
        this.mLat = lat;
    }
    public void setLon(double lon){this.mLon = lon;}

    public void setName(String name)
    {
        mLocationNameTV.setText(name);
    }

    public void setRadius(int radius)
    {
        this.mRadius = radius;
    }

    /**
     * 0 unchecks the switch and dims the name to 0.25 alpha; any other value, such as 2, checks
     * the switch and shows the name at full opacity. The stored value is what saveAlertState sends
     * next.
     */
    public void setStatus(int status)
    {
        this.mStatus = status;
        mSwitch.setChecked(mStatus == 0 ? false : true);
        mLocationNameTV.setAlpha(mStatus == 0 ? DISABLED_ALPHA : ACTIVE_ALPHA);
    }

    public void setType(int type) { mType = type; }

    public void setWeekDays(int[] weekDays)
    {
        this.mWeekDays = weekDays;
    }

    public void setWeekStart(int startOfWeek)
    {
        this.mWeekStart = startOfWeek;
    }

    /**
     * Called only after the server confirms the delete; the activity removes the alert by its
     * fence id.
     */
    private void removeAlert() {
        mLocationHistoryActivity.removeAlert(mId);
    }
}
