/*
 * Lets the user pick a place on a map and a radius around it, and saves the pair as a location
 * alert on the server. A location comes from a history point passed to setData, from setLatLon, or
 * from a long press on the map. createPoint and setNewLocation draw a draggable marker with a
 * circle through pointFunc, and the seek bar resizes that circle through onProgressChanged and
 * updatePoint. Save checks the input and sends an AddGeoFencingRequest through Communicator, and
 * the reply opens a dialog. The map must be handed in with setMap before anything is drawn, and
 * the host learns of cancel and reset through the IOnLocationFragmentSelected listener.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.AddGeoFencingRequest;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetAddressByLatLonRequest;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.AddGeoFencingResponse;
import com.ixrania.surfie.comm.responses.GetAddressByLatLonResponse;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.views.basic.FontedEditText;
import com.ixrania.surfie.views.basic.FontedTextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the editing state of one alert and acts as the listener for its own seek bar, its buttons
 * and the map's long presses and marker drags.
 */
public class LocationAlertView extends RelativeLayout implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerDragListener {

    private static final String TAG = "LocationAlertView";

    private Context mMyContext = null;
    private GoogleMap mGoogleMap = null;
    private Circle mRadiusCircle = null;
    /**
     * The minimum radius in metres, which seek bar progress 0 stands for, so radius = progress +
     * radiusOffset. If the minimum were 50, progress 150 would mean 200m.
     */
    private int radiusOffset;

    private final float RADIUS_STROKE_WIDTH = 4;
    private final float RADIUS_FILL_ALPHA = 0.2f;
    /**
     * Set once in initMapColors from a color resource, together with RADIUS_FILL_COLOR.
     */
    private int RADIUS_STROKE_COLOR;
    private int RADIUS_FILL_COLOR;
    private final float TILT = 10;

    /**
     * Blocks a second save request while one is pending. Each of the three response callbacks in
     * saveAlertPoint clears it.
     */
    private boolean mSaveInprogress = false;

    /**
     * The radius the seek bar starts at in initSeekBar. resetPointData and createPoint also use it
     * when no other radius applies.
     */
    private int mDefaultRadius = getResources().getInteger(R.integer.default_location_alert_radius);

    /**
     * Set by initSeekBar. setRadius uses it to choose between storing a new default and moving the
     * bar.
     */
    private boolean mRadiusInit = false;

    /**
     * The accuracy the point had when setData received it. The point's accuracy is overwritten
     * with the chosen radius while editing, and cancel and resetRadius restore this value.
     */
    private double mPointAccuracy;
    /**
     * Coordinates of mCurrentPoint before a new point was chosen; resetRadius() moves the point
     * back to them.
     */
    private LatLng mOldLatLang = null;
    /**
     * A location chosen through setLatLon. When it is non-null it wins over mCurrentPoint in
     * createPoint and saveAlertPoint.
     */
    private LatLng mNewLatLong = null;

    /**
     * The history point given to setData. While editing, its accuracy is used as the circle
     * radius.
     */
    private LocationHistoryPointView mCurrentPoint;

    private MarkerOptions mCurrentMarker = null;
    /**
     * The marker and circle on the map. clearMarker and clearRadius remove them before pointFunc
     * draws new ones, so only one pair is shown.
     */
    private Marker mMarker = null;
    private CameraPosition mCameraPosition = null;
    private ScrollView mScrlCtl;
    /**
     * An address set by setLocationAddress. When it is non-empty, setData shows it instead of the
     * point's own address.
     */
    private String mAddress = "";

    /**
     * Sent with the save request. When it is 0, the second action parameter is 0 as well;
     * otherwise that parameter is mId.
     */
    private int mAction = 0;
    private int mProfileId;
    private int mStatus = 1;
    private int mType = 0;
    private int mTime = 0;
    /**
     * When false, seek bar changes no longer write the radius into mCurrentPoint's accuracy.
     */
    private boolean updatePointFlag = true;

    /**
     * Names of the existing alerts, used for the duplicate-name check. Matches go by equals
     * through indexOf and contains.
     */
    private ArrayList mAlertsNames = new ArrayList();
    private int mId = -1;
    /**
     * Map long presses and seek bar changes are ignored while this is false.
     */
    private boolean isActive = false;
    /**
     * True once setData has filled the name field from the point. After that, setLocationName
     * skips empty names so it does not wipe that name.
     */
    private boolean nameLocationFlag = false;

    /**
     * ***** WIDGETS ******
     */
    private SeekBar mAlertRadiusBar;
    private FontedTextView mRadiusText;
    private ImageButton mAddButton;
    private FontedTextView mCancelButton;
    private FontedTextView mSaveButton;
    private int mWeekStart = 0;

    private FontedEditText mName;

    private ProgressBar mProgressBar;

    /**
     * Runs when the success dialog's button is pressed. resetRadius comes first, while mOldLatLang
     * still holds the point's old coordinates to restore. Both locations are then cleared, and
     * updatePointFlag is turned off so that the progress set by initSeekBar is not written into
     * the restored point. Last, the host is told to reset.
     */
    public View.OnClickListener dlgBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetRadius();

            mOldLatLang = null;
            mNewLatLong = null;

            updatePointFlag = false;
            initSeekBar();
            switchFragment(LocationActionTypes.MORE_OPTIONS_RESET);
        }
    };

    private IOnLocationFragmentSelected mOnLocationFragmentSelected;
    /**
     * Position of the alert being edited in mAlertsNames, or -1 when a new alert is being created.
     */
    private int mItemIndex = -1;

    /**
     * Inflation must come before the findViewById calls. radiusOffset must be read before
     * initSeekBar, and initMapColors must run before pointFunc draws anything.
     */
    public LocationAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.location_history_alert_1, this);

        mMyContext = context;
        radiusOffset = getResources().getInteger(R.integer.min_location_alert_radius);

        mAlertRadiusBar = (SeekBar) this.findViewById(R.id.save_location_alert_borders_SeekBar);
        mRadiusText = (FontedTextView) this.findViewById(R.id.save_location_alert_TextView);
        mAddButton = (ImageButton) this.findViewById(R.id.location_alert_add_button);
        mCancelButton = (FontedTextView) this.findViewById(R.id.location_alert_cancel);
        mSaveButton = (FontedTextView) this.findViewById(R.id.location_alert_save);
        mName = this.findViewById(R.id.save_location_alert_name_EditText);
        mProgressBar = findViewById(R.id.location_alert_progressbar);
        mScrlCtl = findViewById(R.id.alert_scroll);

        mAddButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);

        initSeekBar();
        initMapColors();
    }

    private void abort() {
        switchFragment(LocationActionTypes.ABORT);
    }

    /**
     * Returns the address lines of the first match, each ending in a newline. Returns null when
     * there is no match or the Geocoder throws IOException; callers then ask the server instead.
     * The lookup runs synchronously on the calling thread, so callers call it off the UI thread.
     */
    private String findAddress(LatLng point) {
        String address = null;
        // The English locale makes the returned address lines English.
        Geocoder geocoder = new Geocoder(mMyContext, new Locale("en"));
        try {
            // Asks for one result only, so just the first match is used.
            List<Address> addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
            if ((null != addresses) && (addresses.size() > 0)) {
                Address addr = addresses.get(0);
                StringBuilder sb = new StringBuilder();
                // getMaxAddressLineIndex() is the index of the last line, inclusive
                for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                    sb.append(addr.getAddressLine(i)).append("\n");
                }
                address = sb.toString();
            }
        } catch (IOException e) {
            Logger.ex(TAG, "Unable connect to Geocoder", e);
        }

        return address;
    }

    /**
     * The local Geocoder is tried first, off the UI thread; the server is only asked when it
     * returns null.
     */
    private void showAddress(LatLng latLng) {
        // The lookup runs on a new thread. post then brings the result back to the view's UI
        // thread, where the address text or the server request is handled.
        new Thread(() -> {
            String address = findAddress(latLng);
            post(() -> {
                if (address == null) {
                    findAdresssFromServer(latLng);
                }else{
                    ((FontedTextView)this.findViewById(R.id.alert_1_address)).setText(address);
                }
            });
        }).start();
    }

    /**
     * Shows the progress bar, and each of the three outcomes hides it again. Only a reply whose
     * status key is 0 changes the address text. Its address arrives Base64-encoded and is decoded
     * with the platform's default charset. The error override does not call the superclass
     * handler.
     */
    private void findAdresssFromServer(LatLng point) {
        mProgressBar.setVisibility(VISIBLE);
        BaseRequest request = new GetAddressByLatLonRequest<>(GetAddressByLatLonResponse.class,
                new ResponseListener<GetAddressByLatLonResponse>() {
                    @Override
                    public void onBadResponse(StatusResponseEntity response) {
                        mProgressBar.setVisibility(GONE);

                    }

                    @Override
                    public void onGoodResponse(GetAddressByLatLonResponse response) {
                        mProgressBar.setVisibility(GONE);
                        if (response.getStatus().getStatus().key() == 0) {
                            ((FontedTextView) findViewById(R.id.alert_1_address))
                                    .setText(new String(Base64.decode(response.getData().getAddress(), Base64.DEFAULT)));
                        }
                    }

                }, new ErrorDialogVolleyErrorListener((AppCompatActivity) mMyContext) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressBar.setVisibility(GONE);
            }
        }, mMyContext, BaseRequest.UrlPrefix.DEV);
        ((GetAddressByLatLonRequest) request).setData(String.valueOf(point.latitude), String.valueOf(point.longitude));
        Communicator.getInstance().addToRequestQueue(request.getRequest());


    }

    /**
     * Fill is the stroke color with its alpha scaled by RADIUS_FILL_ALPHA. An opaque stroke with
     * alpha 255 gives a fill alpha of round(51.0), which is 51.
     */
    private void initMapColors() {
        RADIUS_STROKE_COLOR = getResources().getColor(R.color.save_location_radius_border);
        int alpha = Math.round(Color.alpha(RADIUS_STROKE_COLOR) * RADIUS_FILL_ALPHA);
        int red = Color.red(RADIUS_STROKE_COLOR);
        int green = Color.green(RADIUS_STROKE_COLOR);
        int blue = Color.blue(RADIUS_STROKE_COLOR);
        RADIUS_FILL_COLOR = Color.argb(alpha, red, green, blue);
    }

    /**
     * Maps the radius range onto the bar. If the minimum were 50, the default 200 and the maximum
     * 1000, the bar would get max 950 and progress 150, and the text would read "200m". On the
     * constructor's call the listener is attached only after setProgress, so no callback fires. On
     * later calls the listener is already attached, so a change in progress reaches
     * onProgressChanged.
     */
    private void initSeekBar() {
        int startProgress = mDefaultRadius - radiusOffset;
        mAlertRadiusBar.setMax(getResources().getInteger(R.integer.max_location_alert_radius) - radiusOffset);
        mAlertRadiusBar.setProgress(startProgress);

        startProgress += radiusOffset;
        mRadiusText.setText(Integer.toString(startProgress) + "m");
        mAlertRadiusBar.setOnSeekBarChangeListener(this);
        mRadiusInit = true;
    }

    /**
     * Draws the marker and a circle of radius metres at position, then animates the camera there.
     * The caller must first clear the previous marker and circle, and mGoogleMap must be non-null.
     */
    private void pointFunc(LatLng position, double radius) {

        CircleOptions radiusOptions = new CircleOptions();

        mCurrentMarker = new MarkerOptions().position(position).
                draggable(true).icon(BitmapDescriptorFactory.fromResource(CucumberFactory.getGreenCucumberResourceNoAnim()));

        radiusOptions.center(position).radius(radius).strokeColor(RADIUS_STROKE_COLOR)
                .strokeWidth(RADIUS_STROKE_WIDTH).fillColor(RADIUS_FILL_COLOR);

        // Keeps the map's current zoom and applies only the fixed tilt.
        mCameraPosition = new CameraPosition.Builder().target(position).zoom(mGoogleMap.getCameraPosition().zoom).tilt(TILT).build();


        mMarker = mGoogleMap.addMarker(mCurrentMarker);
        mRadiusCircle = mGoogleMap.addCircle(radiusOptions);

        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
    }

    /**
     * Redraws at mNewLatLong, taking the radius from the seek bar rather than from the point's
     * accuracy.
     */
    private void setNewLocation() {
        clearRadius();
        clearMarker();
        int progress = mAlertRadiusBar.getProgress();
        progress += radiusOffset;
        pointFunc(mNewLatLong, progress);
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void switchFragment(LocationActionTypes action) {
        if (mOnLocationFragmentSelected != null) {
            mOnLocationFragmentSelected.onLocationFragmentSelected(action);
        }
    }

    public void clearMarker() {

        if (mMarker != null) {
            mMarker.remove();
        }

        if (mCurrentMarker != null) {
            mCurrentMarker = null;
        }
    }

    public void clearRadius() {
        if (mRadiusCircle != null) {
            mRadiusCircle.remove();
        }
    }

    /**
     * Returns at once when there is no map. With a chosen location and a point, it records the
     * point's coordinates as the old ones and draws at the new location, using the point's
     * accuracy as the radius. With a chosen location and no point, it uses the default radius.
     * Otherwise it draws at the point itself.
     */
    public void createPoint() {

        if (mGoogleMap == null) {
            return;
        }

        clearRadius();
        clearMarker();

        if (mNewLatLong != null) {
            if (mCurrentPoint != null) {
                mOldLatLang = mCurrentPoint.getLatLng();
                pointFunc(mNewLatLong, mCurrentPoint.getAccuracy());
            }else{
                pointFunc(mNewLatLong, mDefaultRadius);

            }

        } else {
            pointFunc(mCurrentPoint.getLatLng(), mCurrentPoint.getAccuracy());
        }
    }

    /**
     * Cancel removes the circle, puts back the point's original accuracy and tells the host to
     * abort. Save checks, in order, that there are coordinates, a non-empty name and a name not
     * used by another alert.
     */
    @Override
    public void onClick(View v) {

        if (v == mCancelButton) {
            clearRadius();
            if (mCurrentPoint != null) {
                mCurrentPoint.setAccuracy(mPointAccuracy);
            }
            abort();
        } else if (v == mSaveButton) {
            if ((mCurrentPoint == null) && (mNewLatLong == null)) {
                DialogCreator.showNotificationDialog((AppCompatActivity) mMyContext, "", getResources().getString(R.string.save_alert_location_no_coordinates_error), getResources().getString(R.string.error_dialog_ok)
                );
                return;
            } else if (mName.getText().toString().isEmpty()) {
                DialogCreator.showNotificationDialog((AppCompatActivity) mMyContext, "", getResources().getString(R.string.save_alert_location_no_name_error), getResources().getString(R.string.error_dialog_ok)
                );
                return;
            } else {
                boolean isDuplicate = false;
                // When editing, the alert's own entry may carry the same name. With names
                // ["Home","School"] and mItemIndex 0, "Home" gives index 0 and is allowed, while
                // "School" gives index 1 and is a duplicate.
                if (mItemIndex != -1) {
                    int index = mAlertsNames.indexOf(mName.getText().toString());
                    if (index != mItemIndex && index != -1) {
                        isDuplicate = true;
                    }
                } else if (mAlertsNames.contains(mName.getText().toString())) {
                    isDuplicate = true;
                }
                if (isDuplicate) {
                    DialogCreator.showNotificationDialog((AppCompatActivity) mMyContext, "", getResources().getString(R.string.save_alert_location_duplicate_name_error), getResources().getString(R.string.error_dialog_ok)
                    );
                } else if (!mSaveInprogress) {
                    mSaveInprogress = true;
                    saveAlertPoint();
                }
            }
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (isActive) {

            showAddress(latLng);
            setLatLon(latLng.latitude, latLng.longitude);
            setNewLocation();
        }

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Keeps the circle centred under the marker while it moves.
        LatLng latLng = marker.getPosition();
        if (mRadiusCircle != null) {
            mRadiusCircle.setCenter(latLng);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng latLng = marker.getPosition();
        if (mRadiusCircle != null) {
            mRadiusCircle.setCenter(latLng);
        }

        // Only a marker drawn at a chosen location updates mNewLatLong. Dragging the marker drawn
        // at mCurrentPoint leaves the saved coordinates at the point's own.
        if (mNewLatLong != null) {
            mNewLatLong = latLng;
        }

        mCameraPosition = new CameraPosition.Builder().
                target(latLng).zoom(mGoogleMap.getCameraPosition().zoom).tilt(TILT).build();

        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
        showAddress(latLng);

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        if (mRadiusCircle != null) {
            mRadiusCircle.setCenter(marker.getPosition());
        }
    }

    /**
     * Shows the radius as progress + radiusOffset and, when updatePointFlag is set, stores it as
     * the point's accuracy. updatePoint then resizes the circle from that value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isActive) {
            progress += radiusOffset;
            String r = String.valueOf(progress) + "m";
            mRadiusText.setText(r);

            if (mCurrentPoint != null && updatePointFlag) {
                mCurrentPoint.setAccuracy(progress);
            }
            updatePoint();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Because the bar is already set up, setRadius moves it back to the default radius here.
     */
    public void resetPointData() {
        setRadius(mDefaultRadius);
        mNewLatLong = null;
        mAddress = "";
    }

    /**
     * Clears the name and its flag and scrolls back to the top. It removes the marker and circle,
     * then gives the point back its original accuracy and, if one was recorded, its old
     * coordinates.
     */
    public void resetRadius() {
        mName.setText("");
        nameLocationFlag = false;
        mScrlCtl.setScrollY(0);
        clearRadius();
        clearMarker();
        if (mCurrentPoint != null) {
            mCurrentPoint.setAccuracy(mPointAccuracy);
            if (mOldLatLang != null) {
                mCurrentPoint.setLatLng(mOldLatLang);
            }
        }
    }

    public void resetUpdatePointFlag() {
        this.updatePointFlag = true;
    }

    /**
     * Each callback clears mSaveInprogress and hides the progress bar. A status key of 0 shows the
     * success dialog, whose button runs dlgBtnClick. Keys 11, 27 and 3 map to their own error
     * strings, and any other key shows the invalid-profile error.
     */
    public void saveAlertPoint() {
        mProgressBar.setVisibility(VISIBLE);
        BaseRequest request = new AddGeoFencingRequest<>(AddGeoFencingResponse.class,
                new ResponseListener<AddGeoFencingResponse>() {
                    @Override
                    public void onBadResponse(StatusResponseEntity response) {
                        mSaveInprogress = false;
                        mProgressBar.setVisibility(GONE);
                        DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, response.getString(mMyContext));
                    }

                    @Override
                    public void onGoodResponse(AddGeoFencingResponse response) {
                        mSaveInprogress = false;
                        mProgressBar.setVisibility(GONE);
                        int errorCode = response.getStatus().getStatus().key();
                        switch (errorCode) {
                            case 0:
                                DialogCreator.showNotificationDialogOnClick((AppCompatActivity) mMyContext, getResources().getString(R.string.location_alert_save_result_header),
                                        getResources().getString(R.string.location_alert_save_result_text),
                                        getResources().getString(R.string.error_dialog_ok),
                                        dlgBtnClick
                                );
                                break;
                            case 11:
                            case 27:
                                DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_GENERAL_ERROR));
                                break;
                            case 3:
                                DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_INVALID_ACCOUNT_OR_ACCOUNT_DOESNT_EXIST));
                                break;
                            default:
                                DialogCreator.showErrorDialog((AppCompatActivity) mMyContext, getResources().getString(R.string.ErrorCodes_INVALID_PROFILE));
                                break;
                        }
                    }

                }, new ErrorDialogVolleyErrorListener((AppCompatActivity) mMyContext) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSaveInprogress = false;
                super.onErrorResponse(volleyError);
                mProgressBar.setVisibility(GONE);
            }
        }, mMyContext, BaseRequest.UrlPrefix.DEV);

        // The radius in metres, taken from the bar.
        int progress = mAlertRadiusBar.getProgress();
        progress += radiusOffset;
        // The alert is sent for all seven week days.
        int[] weekDays = {0, 1, 2, 3, 4, 5, 6};
        int action = mId;
        if (mAction == 0) {
            action = mAction;
        }

        String lon = "";
        String lat = "";
        // onClick makes sure one of the two is non-null before this runs. A chosen location wins
        // over the point.
        if (mNewLatLong != null) {
            lon = String.valueOf(mNewLatLong.longitude);
            lat = String.valueOf(mNewLatLong.latitude);
        } else {
            lon = String.valueOf(mCurrentPoint.getLatLng().longitude);
            lat = String.valueOf(mCurrentPoint.getLatLng().latitude);
        }
        // The address is taken from the text on screen, so it is whatever the Geocoder, the
        // server, setData or setLocationAddress wrote last. The address and the name are both
        // UTF-8 bytes encoded as Base64 without line breaks.
        String address = Base64.encodeToString(((FontedTextView) this.findViewById(R.id.alert_1_address)).getText().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String name = Base64.encodeToString(mName.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ((AddGeoFencingRequest<AddGeoFencingResponse>) request).setData(IxraNiaApplication.getProductId(), IxraniaAccountManager.getInstance().getAccountId(),
                mProfileId, mAction, action, lat, lon, address, progress, mStatus, name, mType, mTime, weekDays);

        Communicator.getInstance().addToRequestQueue(request.getRequest());
    }

    public void setAction(int value) {
        mAction = value;

    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAlertNames(ArrayList names) {
        this.mAlertsNames = names;
    }

    /**
     * The point's tag must be a ChildLocationByDeviceResponseEntity. The name is filled only when
     * the field is empty. The point's accuracy is saved in mPointAccuracy and then replaced with
     * the bar's radius. A null location still leads to createPoint.
     */
    public void setData(LocationHistoryPointView location) {

        if (location != null) {

            int progress = mAlertRadiusBar.getProgress();
            progress += radiusOffset;
            String address;
            String name;

            ChildLocationByDeviceResponseEntity loc = ((ChildLocationByDeviceResponseEntity) location.getTag());
            if (mAddress.isEmpty()) {
                address = loc.getAddress();
            } else {
                address = mAddress;
            }
            name = loc.getName();

            ((FontedTextView) this.findViewById(R.id.alert_1_address)).setText(address);

            if (mName.getText().toString().equals("")) {
                mName.setText(name);
                nameLocationFlag = true;
            }

            mCurrentPoint = location;
            mPointAccuracy = location.getAccuracy();
            mCurrentPoint.setAccuracy(progress);
        }
        createPoint();
    }

    public void setFenceId(int value) {
        this.mId = value;
    }

    public void setItemIndex(int index) {
        this.mItemIndex = index;
    }

    /**
     * Records the current point's coordinates as the old ones, so resetRadius can move the point
     * back to them.
     */
    public void setLatLon(double lat, double lon) {
        if (mCurrentPoint != null) {
            mOldLatLang = mCurrentPoint.getLatLng();
        }

        mNewLatLong = new LatLng(lat, lon);
    }

    /**
     * Stored as well as shown, so a later setData keeps this address.
     */
    public void setLocationAddress(String text) {
        mAddress = text;
        ((FontedTextView) this.findViewById(R.id.alert_1_address)).setText(text);
    }

    public void setLocationName(String name) {
        // Once setData has filled the name, an empty name is ignored here; otherwise any name
        // replaces the field.
        if (!nameLocationFlag || (nameLocationFlag && !name.isEmpty())) {
            mName.setText(name);
        }

    }

    /**
     * Registers this view for long presses and marker drags. A null map leaves the view unable to
     * draw.
     */
    public void setMap(GoogleMap map) {
        this.mGoogleMap = map;
        if (map != null) {
            mGoogleMap.setOnMapLongClickListener(this);
            mGoogleMap.setOnMarkerDragListener(this);
        }
    }

    public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected l) {
        this.mOnLocationFragmentSelected = l;
    }

    public void setProfileId(int profileId) {
        this.mProfileId = profileId;
    }

    /**
     * Once the bar is set up, this moves it. A radius of 300 with a minimum of 50 gives progress
     * 250 and the text "300m".
     */
    public void setRadius(int radius) {
        if (!mRadiusInit) {
            mDefaultRadius = radius;
        } else {
            mAlertRadiusBar.setProgress(radius - radiusOffset);
            String rad = Integer.toString(radius) + "m";
            mRadiusText.setText(rad);
        }
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setUpdatePointFlag(boolean flag) {
        this.updatePointFlag = flag;
    }

    /**
     * Needs both a map and a drawn circle. The radius is the point's accuracy when there is a
     * point, which onProgressChanged may just have set; otherwise it comes from the bar.
     */
    public void updatePoint() {

        if (mGoogleMap == null || mRadiusCircle == null) {
            return;
        }

        if (mCurrentPoint != null) {
            double accuracy = mCurrentPoint.getAccuracy();
            mRadiusCircle.setRadius(accuracy);

        } else {
            int progress = mAlertRadiusBar.getProgress();
            progress += radiusOffset;
            mRadiusCircle.setRadius(progress);
        }

    }
}
