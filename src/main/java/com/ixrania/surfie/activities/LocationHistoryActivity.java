/*
 * Shows a child's recent location history on a map that expands from a rectangle passed in the
 * launching intent, and lets the user name a point or manage location alerts. onCreate reads the
 * child data, builds the action bar and every fragment, starts the map entry animation and the
 * asynchronous map load, and requests locations per device. Picking a point in the history list,
 * or tapping its marker, sets mSelectedPoint, moves one reused marker and can draw an accuracy
 * circle. setFragment shows one fragment and hides the rest, and decides whether back returns to
 * the history list or fades out and finishes. A geo flag in the account manager carries
 * multi-alert state across instances, through onDestroy and onResume.
 */
package com.ixrania.surfie.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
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
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.enums.MascotColor;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetChildLocationsAlertsActivityRequest;
import com.ixrania.surfie.comm.requests.GetChildLocationsByDeviceActivity;
import com.ixrania.surfie.comm.requests.SetLocationNameRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationByDeviceResponseEntity;
import com.ixrania.surfie.comm.responseentities.DeviceLocationsResponseEntity;
import com.ixrania.surfie.comm.responseentities.ChildLocationResponseEntity;
import com.ixrania.surfie.comm.responseentities.LocationAlertEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildLocationsAlertsResponse;
import com.ixrania.surfie.comm.responses.ChildLocationsByDeviceActivityResponse;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.fragments.LocationBaseFragment;
import com.ixrania.surfie.fragments.LocationHistoryAlertFragment;
import com.ixrania.surfie.fragments.LocationHistoryFragment;
import com.ixrania.surfie.fragments.MoreOptionsFragment;
import com.ixrania.surfie.fragments.MultiLocationAlertsFragment;
import com.ixrania.surfie.fragments.SaveLocationFragment;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnLocationPointSelected;
import com.ixrania.surfie.interfaces.IOnMapAnimation;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.HistoryDeviceListAdapter;
import com.ixrania.surfie.utils.LocationAlertListAdapter;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.ExpandingRoundMapView;
import com.ixrania.surfie.views.LocationHistoryPointView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LocationHistoryActivity extends BaseActivity implements IOnLocationFragmentSelected,
		IOnLocationPointSelected, IOnRadiusChange, GoogleMap.OnMarkerClickListener, IOnMapAnimation, IChildDataHolder, OnMapReadyCallback {
	/**
	 * Time format for the clock times in marker titles: 24-hour hours and minutes.
	 */
	private static final String POINT_VIEW_DATE_FORMAT = "HH:mm";
	/**
	 * Duration of the exit fade in milliseconds; the activity finishes when that fade ends.
	 */
	private static final int EXIT_ANIM_DURATION = 1000;
	/**
	 * Fade-in time in milliseconds for the fragment container, top image and title once the map
	 * has finished expanding.
	 */
	private static final int FRAGMENT_ALPHA_DURATION = 500;
	/**
	 * Camera tilt in degrees used whenever the camera centres on a selected point.
	 */
	private static final float TILT = 10f;
	/**
	 * Camera zoom level used together with TILT when focusing a selected point.
	 */
	private static final float ZOOM = 16f;
	/**
	 * Fraction of the stroke colour's alpha kept for the circle fill; for example a stroke alpha
	 * of 255 gives round(255 * 0.2) = 51.
	 */
	private static final float RADIUS_FILL_ALPHA = 0.2f;
	/**
	 * Stroke width of the accuracy circle, passed to CircleOptions.strokeWidth.
	 */
	private static final float RADIUS_STROKE_WIDTH = 4f;
	
	/**
	 * Child parcelable from the launching intent; many methods dereference it unchecked, so the
	 * intent must carry it.
	 */
	private ChildDataResponseEntity mChildData;
	private TextView mActionBarTitle;
	private LocationHistoryFragment mLocationHistoryFragment;
	private ExpandingRoundMapView mMapView;
	private ImageView mBlackTopImageView;
	private LocationHistoryAlertFragment mLocationHistoryAlertFragment;
	private LocationAlertListAdapter locationAlertListAdapter;
	private HistoryDeviceListAdapter mHistoryDeviceListAdapter;
	private MultiLocationAlertsFragment mMultiLocationAlertsFragment;
	/**
	 * True only while the history list fragment is shown; onBackPressed either returns to that
	 * list or exits based on it.
	 */
	private boolean mShouldAllowBack = true;
	private SaveLocationFragment mSaveLocationFragment;
	private MoreOptionsFragment mMoreOptionsFragment;
	/**
	 * Currently highlighted history point, changed through switchSelectedPoint; marker, camera,
	 * radius circle and name entry all read it.
	 */
	private volatile LocationHistoryPointView mSelectedPoint;
	private GoogleMap mGoogleMap;
	private Circle mRadiusCircle;
	/**
	 * True while an alert screen is shown; selects the title format in setMapTitle and gates
	 * resetRadius.
	 */
	private boolean mLocationAlertTitle = false;
	private ProgressBar mProgressBar;
	private FrameLayout mFrameContentLayout;
	/**
	 * Fill colour for the radius circle, derived from the stroke colour in initMapColors; zero
	 * until that runs.
	 */
	private int RADIUS_FILL_COLOR;
	/**
	 * Stroke colour for the radius circle, loaded from resources in initMapColors.
	 */
	private int RADIUS_STROKE_COLOR;
	/**
	 * Markers added by initiateGoogleMap, all removed from the map in finish.
	 */
	private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();
	/**
	 * Lookup from a map marker to its history point; onMarkerClick ignores markers that have no
	 * entry here.
	 */
	private HashMap<Marker, LocationHistoryPointView> mMarkerHashMap = new HashMap<Marker, LocationHistoryPointView>();
	/**
	 * When true, the next successful location response sets the list a second time and clears this
	 * flag.
	 */
	private boolean resumeFlag = false;
	/**
	 * Options of the single reused marker; null means the next initiateGoogleMap adds a new marker
	 * instead of moving mMarker.
	 */
	private MarkerOptions mCurrentMarker = null;
	private Marker mMarker = null;
	/**
	 * Reused circle options; created on the first radius draw, then only its centre and radius are
	 * updated.
	 */
	private CircleOptions circleOptions = null;
	/**
	 * Decoded alert names, refilled by setAlertNameList, trimmed by removeAlertNameIndex and
	 * handed to the alert fragment.
	 */
	private ArrayList mAlertsNames = new ArrayList<String>();
	private SharedPreferences mPreferences;
	/**
	 * Exposed through isAlertStatusUpdateInProgress and setAlertStatusUpdateInProgress; this class
	 * only stores it.
	 */
	private boolean	mLocationStatusUpdateFlag = false;
	/**
	 * Index of the shown device inside the last location response; -1 until a non-empty response
	 * arrives.
	 */
	private int mDeviceIndex = -1;
	/**
	 * Id of the device whose locations are shown; passed to the device list adapter to mark it as
	 * selected.
	 */
	private String mDeviceId = "";
	/**
	 * Device entries from the last non-empty response; updateSelectedDevice searches them by id to
	 * switch lists without a new request.
	 */
	private List<DeviceLocationsResponseEntity> historyDeviceValues = null;

	/**
	 * Returns to the history list; setFragment also clears the alert radius and recentres on the
	 * selected point.
	 */
	private void abort() {
		setFragment(mLocationHistoryFragment);
	}


	/**
	 * Removes every marker and circle and zooms out to the minimum zoom; used when the server
	 * reports no locations.
	 */
	private void clearMap() {
		if (mGoogleMap != null) {
			mGoogleMap.clear();
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(mGoogleMap
					.getMinZoomLevel()));
		}
	}

	/**
	 * Nulling mCurrentMarker makes the next initiateGoogleMap add a fresh marker; mMarker is
	 * removed from the map but the field keeps its reference.
	 */
	private void clearMarker() {
		if (mCurrentMarker != null) {
			mCurrentMarker = null;
		}
		if (mMarker != null) {
			mMarker.remove();
		}
	}

	/**
	 * Removes the drawn accuracy circle if there is one; the field still points to the removed
	 * circle.
	 */
	private void clearRadius() {
		if (mRadiusCircle != null) {
			mRadiusCircle.remove();
		}
	}

	/**
	 * Formats an accuracy in metres after truncating to int: below 1000 it prints whole metres,
	 * otherwise kilometres with one truncated decimal.
	 */
	private String getAccuracyString(double accuracy) {
		int accInt = (int) accuracy;
		if (accInt < 1000) {
			return accInt + " "
					+ getString(R.string.save_location_distance_scale);
		} else {
			// Worked example: 1250.7 becomes 1250, so km = 1 and m = 250 / 100 = 2, giving "1.2"
			// plus the kilometre label; 999.9 stays in metres as 999.
			int km = accInt / 1000;
			int m = (accInt % 1000) / 100;
			return km + "." + m + " " + getString(R.string.kilometer_string);
		}
	}

	/**
	 * Requests the child's locations grouped by device and fills the history fragment with one
	 * device's points; a spinner shows until any reply arrives.
	 */
	private void getChildLocations() {
		mProgressBar.setVisibility(View.VISIBLE);
		BaseRequest request = new GetChildLocationsByDeviceActivity<ChildLocationsByDeviceActivityResponse>(
				ChildLocationsByDeviceActivityResponse.class,
				new ResponseListener<ChildLocationsByDeviceActivityResponse>() {
					@Override
					public void onGoodResponse(
							ChildLocationsByDeviceActivityResponse response) {
						mProgressBar.setVisibility(View.GONE);
						if (response != null && mLocationHistoryFragment != null) {
							// A non-zero code from checkLocationsEmpty is treated as having
							// locations; zero takes the empty-screen branch below.
							final int childLocationsEmptyErrorCode = response.getChildLocations().checkLocationsEmpty();
							if (childLocationsEmptyErrorCode != 0) {
								mLocationHistoryFragment.toggleEmptyScreen(false);
								// The device picker is shown only when the response holds more
								// than one device.
								mLocationHistoryFragment.toggleDevicesVisibility(response.getChildLocations().getLocations().length > 1);
								// Last device chosen by the user, stored by updateSelectedDevice;
								// when none is stored the first device is shown.
								final String deviceIDString = mPreferences.getString(
										"lastDeviceId", "");
								if (!deviceIDString.isEmpty()) {
									// The returned index is used directly as an array index in the
									// lines that follow.
									mDeviceIndex = response.getChildLocations().getDeviceIndex(deviceIDString);
								} else {
									mDeviceIndex = 0;
								}
								// Kept so the device list adapter can mark this device as
								// selected.
								mDeviceId = response.getChildLocations().getLocations()[mDeviceIndex].getDeviceId();
								mLocationHistoryFragment
								   .setLocations(response
												.getChildLocations()
												.getLocations()[mDeviceIndex]
												.getLocationsArray());
								// Copied into a list so updateSelectedDevice can later switch
								// devices without another request.
								historyDeviceValues = new ArrayList<DeviceLocationsResponseEntity>(
										Arrays.asList(response.getChildLocations()
												.getLocations()));
								mHistoryDeviceListAdapter = new HistoryDeviceListAdapter(LocationHistoryActivity.this, historyDeviceValues, mDeviceId);
								mLocationHistoryFragment.setDeviceListAdapter(mHistoryDeviceListAdapter);
								mLocationHistoryFragment.updateDeviceHeader(response
										.getChildLocations()
										.getLocations()[mDeviceIndex]
										.getDeviceName());
								// Any open device drawer is closed after a refresh so the new list
								// is visible.
								mLocationHistoryFragment.closeDeviceDrawer();

								if (resumeFlag == true){
									resumeFlag = false;
									mLocationHistoryFragment
											.setLocations(response
													.getChildLocations()
													.getLocations()[mDeviceIndex]
													.getLocationsArray());
								}
							} else {
								// No locations: clear map overlays, empty the list, hide the
								// device picker and show the empty screen.
								clearMap();
								mLocationHistoryFragment.setLocations(null);
								mLocationHistoryFragment.toggleDevicesVisibility(false);
								mLocationHistoryFragment.toggleEmptyScreen(true);
							}
						}
					}

					@Override
					public void onBadResponse(StatusResponseEntity errorResponse) {
						// Server-side failure: hide the spinner and show the error text from the
						// status entity in a dialog.
						mProgressBar.setVisibility(View.GONE);
						DialogCreator.showErrorDialog(
								LocationHistoryActivity.this,
								errorResponse
										.getString(LocationHistoryActivity.this));
					}

				}, new ErrorDialogVolleyErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError error) {
						// After the base listener's handling, the spinner is hidden and the list
						// emptied so no stale points stay visible.
						super.onErrorResponse(error);
						mProgressBar.setVisibility(View.GONE);
						if (mLocationHistoryFragment != null) {
							mLocationHistoryFragment.setLocations(null);
						}
					}
				}, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
		// Request covers the child's profile over getHoursBack hours (24) with at most
		// getLocationLimit points (10).
		request.setData(IxraNiaApplication.getProductId(),
				IxraniaAccountManager.getInstance().getAccountId(),
				mChildData.getProfileId(),
				IxraNiaApplication.getDeviceId_2(),
				IxraniaAccountManager.getInstance().getPsDeviceId(),
				IxraNiaApplication.getImageSize(), getHoursBack(),
				getLocationLimit(), ErrorCodes.OK.key());
		// Queued on the shared request queue; the listeners above run when the reply arrives.
		Communicator.getInstance().addToRequestQueue(request.getRequest());
	}

	/**
	 * Picks the marker icon resource from the child's mascot: the red colour uses the red variant,
	 * every other colour the default one.
	 */
	private int getCorrectMarker() {
		if (mChildData.getMarkerColor() == MascotColor.COLOR_RED)
			return CucumberFactory.getRedCucumberResourceNoAnim(mChildData);
		else
			return CucumberFactory.getCucumberResourceNoAnim(mChildData);
	}

	/**
	 * Title starts fully transparent and is faded in by onMapIncreased after the map expands.
	 */
	private void initActionBar() {
		mActionBarTitle = findViewById(R.id.action_bar_title_family_overview);
		mActionBarTitle.setAlpha(0);
		mActionBarTitle.setTextColor(getResources().getColor(R.color.white));
		if (mChildData != null) {
			mActionBarTitle.setSingleLine(true);
			mActionBarTitle.setMaxLines(1);
			// The title template is chosen by the child's gender from a string array, then the
			// child's name is formatted into it.
			final String nameString = String.format(CustomString.byGender(
					R.array.location_history_actionbar_title,
					mChildData.getGender(), this.getApplicationContext()),
					mChildData.getName());
			mActionBarTitle.setText(nameString);
		}
	}

	/**
	 * Creates every fragment, registers this activity as their listener and adds them all in one
	 * transaction; each one except the history list starts hidden.
	 */
	private void initFragment() {
		mFrameContentLayout = findViewById(R.id.location_history_fragment_content);
		// Container stays transparent until onMapIncreased fades it in.
		mFrameContentLayout.setAlpha(0);
		mLocationHistoryFragment = new LocationHistoryFragment();
		mLocationHistoryFragment.addOnLocationPointSelectedListener(this);
		mLocationHistoryFragment.setOnLocationFragmentSelectedListener(this);
		mLocationHistoryFragment.setNewProfId(mChildData.getProfileId());
		mSaveLocationFragment = new SaveLocationFragment();
		mSaveLocationFragment.setOnLocationFragmentSelectedListener(this);
		mSaveLocationFragment.setOnRadiusChangeListener(this);
		mMoreOptionsFragment = new MoreOptionsFragment();
		mLocationHistoryAlertFragment = new LocationHistoryAlertFragment();
		mLocationHistoryAlertFragment.setOnLocationFragmentSelectedListener(this);
		mMultiLocationAlertsFragment = new MultiLocationAlertsFragment();
		mMultiLocationAlertsFragment.setOnLocationFragmentSelectedListener(this);
		mMultiLocationAlertsFragment.setActivityPtr(this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager
				.beginTransaction()
				.add(R.id.location_history_fragment_content,
						mSaveLocationFragment).hide(mSaveLocationFragment)
				.add(R.id.location_history_options_content, mMoreOptionsFragment).hide(mMoreOptionsFragment)
				.add(R.id.location_history_alerts_1, mLocationHistoryAlertFragment).hide(mLocationHistoryAlertFragment)
				.add(R.id.location_history_multi_alerts, mMultiLocationAlertsFragment).hide(mMultiLocationAlertsFragment)
				.add(R.id.location_history_fragment_content,
						mLocationHistoryFragment)
				.commit();
	}

	/**
	 * Runs from onMapReady, so mGoogleMap is set; hands the map to the alert fragment and turns
	 * off zoom, my-location and compass controls.
	 */
	private void initMap() {
		MapsInitializer.initialize(this);
		mMapView.setOnMapAnimationListener(this);
		if (mGoogleMap != null) {
			if (mLocationHistoryAlertFragment != null) {
			   mLocationHistoryAlertFragment.setMap(mGoogleMap);
			}
			mGoogleMap.setBuildingsEnabled(true);
		    UiSettings mapSettings= mGoogleMap.getUiSettings();
		    mapSettings.setZoomControlsEnabled(false);
		    mapSettings.setMyLocationButtonEnabled(false);
		    mapSettings.setCompassEnabled(false);
		}
		// Colours are loaded even without a map so the radius circle can be drawn once the map
		// exists.
		initMapColors();
	}

	private void initMapColors() {
		RADIUS_STROKE_COLOR = getResources().getColor(
				R.color.save_location_radius_border);
		// Same RGB as the stroke, with alpha scaled by RADIUS_FILL_ALPHA.
		RADIUS_FILL_COLOR = Color.argb(
				Math.round(Color.alpha(RADIUS_STROKE_COLOR) * RADIUS_FILL_ALPHA),
				Color.red(RADIUS_STROKE_COLOR),
				Color.green(RADIUS_STROKE_COLOR),
				Color.blue(RADIUS_STROKE_COLOR));
	}

	/**
	 * Reads the starting rectangle of the map from intent extras, each defaulting to 0, and sizes
	 * the map view to it before its first draw.
	 */
	private void initMapGraphics(Intent intent) {
		if (intent != null) {
			int yCenter = intent.getIntExtra("com.poccadotapps.ixrania.map.intent.Y_CENTER", 0);
			int xCenter = intent.getIntExtra("com.poccadotapps.ixrania.map.intent.X_CENTER", 0);
			int width = intent.getIntExtra("com.poccadotapps.ixrania.map.intent.WIDTH", 0);
			int height = intent.getIntExtra("com.poccadotapps.ixrania.map.intent.HEIGHT", 0);

			// One-shot listener: it removes itself on the first pre-draw so the entry animation
			// starts once, after layout.
			mMapView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							mMapView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							startMapAnimation();
							return true;
						}
					});
			mMapView.initMap(xCenter, yCenter, width, height);
		}
	}

	/**
	 * Places or moves the single marker at the point and animates the camera onto it; the marker
	 * title depends on the point type tagged on the view.
	 */
	private void initiateGoogleMap(GoogleMap map, LocationHistoryPointView point) {
		if (map != null) {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			final LatLng pointLatLon = point.getLatLng();
			String locationTitle = "";
			ChildLocationByDeviceResponseEntity childLocation = (ChildLocationByDeviceResponseEntity) point
					.getTag();
			String name = childLocation.getName();
			String here;
			// An unnamed location is shown with the "here" string as its name.
			if (name.isEmpty()) {
				here = getString(R.string.here_string);
				name = here;
			}
			// Time spent at the location in milliseconds; for example 5,400,000 (90 minutes) is
			// not below 3,600,000, so the hours label is used.
			long duration = childLocation.getTo() - childLocation.getDate();
			String durationString = TimeUtil.getDurationString(
					duration, getString(R.string.duration_time_format))
					+ " ";
			here = getString(duration < 3600000 ? R.string.duration_minutes
					: R.string.duration_hours);
			durationString += here;
			// Type 0 shows last-seen time from getTo, type 1 shows since-time from getDate, type 2
			// shows the stay duration, anything else uses the default format with getDate.
			switch (childLocation.getPtType()) {
			case 0:
				here = getString(R.string.location_last_seen_format);
				// The leading U+200E left-to-right mark keeps the formatted title in left-to-right
				// order.
				locationTitle = String.format("\u200E" + here, name,
						TimeUtil.getDateString(childLocation.getTo(),
								POINT_VIEW_DATE_FORMAT));
				break;
			case 1:
				here = getString(R.string.location_since_format);
				locationTitle = String.format("\u200E" + here, name,
						TimeUtil.getDateString(childLocation.getDate(),
								POINT_VIEW_DATE_FORMAT));
				break;
			case 2:
				String fromTo = getString(R.string.apostrophe_sign)
						+ getString(R.string.location_from_format);
				locationTitle = String.format("\u200E" + fromTo, name,
						durationString);
				break;
			default:
				locationTitle = String.format("\u200E"
						+ getString(R.string.location_title_default_format),
						name, TimeUtil.getDateString(childLocation.getDate(),
								POINT_VIEW_DATE_FORMAT));
			}
			// First point after a clear: build the marker and open its info window; otherwise the
			// existing marker is moved and relabelled.
			if (mCurrentMarker == null) {
				mCurrentMarker = new MarkerOptions().position(pointLatLon)
						.title(locationTitle)
						.icon(BitmapDescriptorFactory
								.fromResource(getCorrectMarker()))
						.snippet(
								getString(R.string.accuracy_string)
										+ " "
										+ getAccuracyString(childLocation
												.getAccuracy()));
				mMarker = map
						.addMarker(mCurrentMarker);
				mMarker.showInfoWindow();
				// Tracked so finish can remove it from the map.
				mMarkerList.add(mMarker);
			} else {
				mMarker.setPosition(pointLatLon);
				mMarker.setTitle(locationTitle);
				mMarker.setSnippet(
						getString(R.string.accuracy_string)
								+ " "
								+ getAccuracyString(childLocation
										.getAccuracy()));
			}
			// Camera centres on the point at ZOOM and TILT after the marker is placed.
			map.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition.Builder()
							.target(pointLatLon).zoom(ZOOM).tilt(TILT)
							.build()));
		}
	}

	/**
	 * Name entry in the options screen is disabled while no point is selected.
	 */
	private void moreOptions() {
		mMoreOptionsFragment.disableNameEntry(mSelectedPoint == null);
		setFragment(mMoreOptionsFragment);
	}

	/**
	 * Re-centres the camera and marker on the selected point, if any; used whenever an alert
	 * screen is left.
	 */
	private void resetCamera() {
		if (mSelectedPoint != null) {
			initiateGoogleMap(mGoogleMap, mSelectedPoint);
		}
	}

	/**
	 * Fades the map, container, top image and title to transparent together over
	 * EXIT_ANIM_DURATION, then finishes the activity.
	 */
	private void runExitAnimation() {
		ObjectAnimator mapScalar = ObjectAnimator.ofFloat(mMapView, "alpha",
				new float[] { 0.0f });
		ObjectAnimator locationsFadeout = ObjectAnimator.ofFloat(
				mFrameContentLayout, "alpha", new float[] { 0.0f });
		ObjectAnimator topBlackScalar = ObjectAnimator.ofFloat(
				mBlackTopImageView, "alpha", new float[] { 0.0f });
		ObjectAnimator actionBarTitleScalar = ObjectAnimator.ofFloat(
				mActionBarTitle, "alpha", new float[] { 0.0f });
		AnimatorSet set = new AnimatorSet();
		set.play(topBlackScalar).with(locationsFadeout).with(mapScalar). with(actionBarTitleScalar);
		set.setDuration(EXIT_ANIM_DURATION).addListener(
				new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						LocationHistoryActivity.this.finish();
					}
				});
		set.start();
	}

	/**
	 * Saves the name and radius the user entered for a location; on success the location list is
	 * reloaded and the history list shown again.
	 */
	private void savePoint() {
		mProgressBar.setVisibility(View.VISIBLE);
		BaseRequest request = new SetLocationNameRequest<BaseResponse>(
				BaseResponse.class,
				new ResponseListener<BaseResponse>() {
					@Override
					public void onGoodResponse(BaseResponse response) {
						mProgressBar.setVisibility(View.GONE);
						getChildLocations();
						setFragment(mLocationHistoryFragment);
					}

					@Override
					public void onBadResponse(StatusResponseEntity errorResponse) {
						mProgressBar.setVisibility(View.GONE);
						DialogCreator.showErrorDialog(
								LocationHistoryActivity.this,
								errorResponse
										.getString(LocationHistoryActivity.this));
					}

				}, new ErrorDialogVolleyErrorListener(this),
				getApplicationContext(), BaseRequest.UrlPrefix.DEV);
		String encodedAddress = "";
		String encodedname = "";
		// Address and name are sent as UTF-8 Base64 without line breaks.
		try {
			encodedAddress = Base64.encodeToString(mSaveLocationFragment
					.getAddress().getBytes("utf-8"), Base64.NO_WRAP);
			encodedname = Base64.encodeToString(mSaveLocationFragment
					.getLocationName().getBytes("utf-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			// If UTF-8 encoding throws, both strings are encoded again with the platform default
			// charset.
			Logger.ex(getClass().getSimpleName(), "Encode String", e);
			encodedAddress = Base64.encodeToString(mSaveLocationFragment
					.getAddress().getBytes(Charset.defaultCharset()),
					Base64.NO_WRAP);
			encodedname = Base64.encodeToString(mSaveLocationFragment
					.getLocationName().getBytes(Charset.defaultCharset()),
					Base64.NO_WRAP);
		}
		// Coordinates come from the save fragment, so it must already hold a location.
		final LatLng latLon = mSaveLocationFragment.getLocation();
		request.setData(IxraNiaApplication.getProductId(),
				IxraniaAccountManager.getInstance().getAccountId(),
				latLon.latitude, latLon.longitude, encodedAddress, encodedname,
				mSaveLocationFragment.getRadius(), ErrorCodes.OK.key());
		Communicator.getInstance().addToRequestQueue(request.getRequest());
	}
	
	/**
	 * Replaces the name list with each alert's Base64 name decoded with default flags and turned
	 * into a String with the platform charset.
	 */
	private void setAlertNameList(LocationAlertEntity[] alerts){
		mAlertsNames.clear();
		for (int i = 0; i < alerts.length; i++){
			byte[] bytes = Base64.decode(alerts[i].getName(),0);
			mAlertsNames.add(new String(bytes));			
		}
	}

	/**
	 * Leaves mChildData unchanged when the intent or its extras are missing.
	 */
	private void setChildData(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mChildData = extras
						.getParcelable("com.poccadotapps.ixrania.CHILD_DATA");
			}
		}
	}

	/**
	 * Shows one fragment and hides the others in a single animated transaction; back is allowed
	 * only on the history list.
	 */
	private void setFragment(LocationBaseFragment fragment) {
		// The geo flag is cleared on every switch and set again only when the multi-alert list
		// becomes current.
		IxraniaAccountManager.getInstance().setHasGeoFlag(false);
		mShouldAllowBack = fragment instanceof LocationHistoryFragment;
		fragment.setOnLocationFragmentSelectedListener(this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager
				.beginTransaction();
		// Same slide animations for enter, exit and the matching back-stack transitions.
		mFragmentTransaction.setCustomAnimations(R.animator.slide_in_up,
				R.animator.slide_out_down, R.animator.slide_in_up,
				R.animator.slide_out_down);
		// Each non-alert branch also clears the alert fragment's radius, deactivates it and
		// recentres the camera before hiding it.
		if (fragment == mLocationHistoryFragment) {
			mFragmentTransaction.hide(mMoreOptionsFragment);
			mFragmentTransaction.hide(mSaveLocationFragment);
			mLocationHistoryAlertFragment.clearRadius();
			mLocationHistoryAlertFragment.setActive(false);
			resetCamera();
			mFragmentTransaction.hide(mLocationHistoryAlertFragment);
			mFragmentTransaction.hide(mMultiLocationAlertsFragment);
		} else {
            if (fragment == mMoreOptionsFragment) {
                mFragmentTransaction.hide(mLocationHistoryFragment);
                mFragmentTransaction.hide(mSaveLocationFragment);
				mLocationHistoryAlertFragment.clearRadius();
				mLocationHistoryAlertFragment.setActive(false);
				resetCamera();
				mFragmentTransaction.hide(mLocationHistoryAlertFragment);
				mFragmentTransaction.hide(mMultiLocationAlertsFragment);
            }else {
				if (fragment == mMultiLocationAlertsFragment) {
					mFragmentTransaction.hide(mMoreOptionsFragment);
					mFragmentTransaction.hide(mLocationHistoryFragment);
					mFragmentTransaction.hide(mSaveLocationFragment);
					mLocationHistoryAlertFragment.clearRadius();
					mLocationHistoryAlertFragment.setActive(false);
					resetCamera();
					mFragmentTransaction.hide(mLocationHistoryAlertFragment);
					// Only place the geo flag is set; onResume and onDestroy read it to decide
					// whether a later instance exits.
					IxraniaAccountManager.getInstance().setHasGeoFlag(true);
				} else {
					// The alert editor is the one target that stays active and keeps its radius
					// and camera.
					if (fragment == mLocationHistoryAlertFragment) {
						mFragmentTransaction.hide(mMoreOptionsFragment);
						mFragmentTransaction.hide(mLocationHistoryFragment);
						mFragmentTransaction.hide(mSaveLocationFragment);
						mFragmentTransaction.hide(mMultiLocationAlertsFragment);
						mLocationHistoryAlertFragment.setActive(true);
					} else {
						mFragmentTransaction.hide(mMoreOptionsFragment);
						mFragmentTransaction.hide(mLocationHistoryFragment);
						mLocationHistoryAlertFragment.clearRadius();
						mLocationHistoryAlertFragment.setActive(false);
						resetCamera();
						mFragmentTransaction.hide(mLocationHistoryAlertFragment);
						mFragmentTransaction.hide(mMultiLocationAlertsFragment);
					}
				}
			}
		}
		mFragmentTransaction.show(fragment);
		mFragmentTransaction.commit();
	}

	@SuppressLint("StringFormatInvalid")
	private void setMapTitle() {
		if (mLocationAlertTitle == true) {
			if (mChildData != null) {
				mActionBarTitle.setSingleLine(false);
				mActionBarTitle.setMaxLines(2);
				String f = getString(R.string.location_alert_map_title);
				final String nameString = String.format(f, mChildData.getName());
				mActionBarTitle.setText(nameString);
			}
		} else {
			if (mChildData != null) {
				mActionBarTitle.setSingleLine(true);
				mActionBarTitle.setMaxLines(1);
				final String nameString = String.format(CustomString.byGender(
						R.array.location_history_actionbar_title,
						mChildData.getGender(), this.getApplicationContext()),
						mChildData.getName());
				mActionBarTitle.setText(nameString);
			}
		}
	}

	/**
	 * Fades the map view in over 250 ms, then starts its expand animation; the view reports
	 * progress to this activity through the callbacks set in initMap.
	 */
	private void startMapAnimation() {
		ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mMapView,
				"alpha", new float[] { 0.0f, 1.0f });
		alphaAnimation.setDuration(250l).addListener(
				new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mMapView.startAnimation();
					}
				});
		alphaAnimation.start();
	}

	/**
	 * Before replacing the selection, the old point gets performClick; selecting the same point
	 * again does nothing.
	 */
	private void switchSelectedPoint(LocationHistoryPointView newPoint) {
		if (mSelectedPoint != newPoint) {
			if (mSelectedPoint != null) {
				mSelectedPoint.performClick();
			}
			mSelectedPoint = newPoint;
		}
	}

	@Override
	public void finish() {
		super.finish();
		for (Marker marker : mMarkerList) {
			if(marker != null){
				marker.remove();
			}
		}
		if(mGoogleMap != null){
			mGoogleMap.clear();
		}
		mSelectedPoint = null;
		mGoogleMap = null;
		if(mLocationHistoryAlertFragment != null){
			mLocationHistoryAlertFragment.setMap(null);
			mLocationHistoryAlertFragment = null;
		}
		mLocationHistoryFragment = null;
		mSaveLocationFragment = null;
		mMoreOptionsFragment = null;
		mMultiLocationAlertsFragment = null;
		overridePendingTransition(0, 0);
	}

	@Override
	public Gender getChildGender() {
		// Requires mChildData from the intent, like the two getters below.
		return mChildData.getGender();
	}

	@Override
	public String getChildName() {
		return mChildData.getName();
	}

	@Override
	public String getChildProfileId() {
		return mChildData.getProfileId();
	}

	/**
	 * Fetches the child's location alerts; when there are some, it fills the names and list
	 * adapter and shows the multi-alert list, otherwise it opens an empty new-alert editor.
	 */
	public void getLocationAlerts() {
		mProgressBar.setVisibility(View.VISIBLE);
		BaseRequest request = new GetChildLocationsAlertsActivityRequest<ChildLocationsAlertsResponse>(
				ChildLocationsAlertsResponse.class,
				new ResponseListener<ChildLocationsAlertsResponse>() {
					@Override
					public void onGoodResponse(
							ChildLocationsAlertsResponse response) {
						mProgressBar.setVisibility(View.GONE);
						if (response != null) {
							if (!response.checkEmpty()) {
								// alerts exist
								setAlertNameList(response.getChildAlerts());
								ArrayList<LocationAlertEntity> alerts = new ArrayList<LocationAlertEntity>(
										Arrays.asList(response.getChildAlerts()));
								// Adapter receives the server's week start together with the
								// alerts.
								locationAlertListAdapter = new LocationAlertListAdapter(
										LocationHistoryActivity.this, alerts, response.getWeekStart());
								mMultiLocationAlertsFragment
										.setAlertsListAdapter(locationAlertListAdapter);
								showLocationMultiAlert();
				
							} else {
								// no alerts exist
								try {
									// Action 0 puts the editor in new-alert mode; the update flag
									// is turned off during the point reset and back on afterwards.
									mLocationHistoryAlertFragment.setAction(0);
									mLocationHistoryAlertFragment.setUpdatePointFlag(false);
									mLocationHistoryAlertFragment.resetPointData();
									mLocationHistoryAlertFragment.setUpdatePointFlag(true);
									showLocationAlert1();
								} catch (Exception e) {
									// Any failure while preparing the empty editor is only logged,
									// so the current screen stays.
									Logger.ex(getClass().getSimpleName(),
											"Prepare empty display", e);
								}
							}
						}
					}
				
					@Override
					public void onBadResponse(StatusResponseEntity errorResponse) {
						mProgressBar.setVisibility(View.GONE);
						DialogCreator.showErrorDialog(
								LocationHistoryActivity.this,
								errorResponse
										.getString(LocationHistoryActivity.this));
					}
				
				}, new ErrorDialogVolleyErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// The base listener handles the error first; only the spinner is hidden
						// here.
						mProgressBar.setVisibility(View.GONE);
					}
				}, getApplicationContext(), BaseRequest.UrlPrefix.DEV);
		// Alert request needs just product, account and child profile ids.
		request.setData(IxraNiaApplication.getProductId(),
				IxraniaAccountManager.getInstance().getAccountId(),
				mChildData.getProfileId(), ErrorCodes.OK.key());
		Communicator.getInstance().addToRequestQueue(request.getRequest());
	}

	@Override
	protected String getActionBarTitle() {return null;}

	@Override
	protected String getScreenName() {
		return "Child location screen";
	}

	@Override
	public boolean getShowUpgrade() {
		// The child's upgrade field equal to 1 means upgrade is shown; any other value means not
		// shown.
		return mChildData.showUpgrade() == 1;
	}

	public boolean isAlertStatusUpdateInProgress(){
		return mLocationStatusUpdateFlag;
	}

	@Override
	public void onBackPressed() {
		// From any secondary screen back returns to the history list and leaves alert mode; from
		// the list it runs the exit fade.
		if (!mShouldAllowBack) {
			setFragment(mLocationHistoryFragment);
			resetRadius();
		} else {
			runExitAnimation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_history_activity);
		setChildData(getIntent());
		initActionBar();
		initFragment();
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mBlackTopImageView = findViewById(R.id.location_history_top_black_ImageView);
		mProgressBar = findViewById(R.id.location_history_progressbar);
		mMapView = findViewById(R.id.location_history_MapView);
		mBlackTopImageView.setAlpha(0);
		mMapView.onCreate(savedInstanceState);
		initMapGraphics(getIntent());
		// The map arrives later in onMapReady; until then the null checks on mGoogleMap keep the
		// map steps skipped.
		mMapView.getMapAsync(this);
		getChildLocations();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();

		// A pending geo flag is marked for clearing by the next instance
		if (IxraniaAccountManager.getInstance().hasGeoFlag()) {
			IxraniaAccountManager.getInstance().setClearGeoFlag(true);
		}
	}

	@Override
	public void onLocationFragmentSelected(LocationActionTypes actionType) {
		switch (actionType) {
		case LOCATION_ALERT:
			mLocationHistoryAlertFragment.setAction(0);
			mLocationHistoryAlertFragment.setAlertNames(mAlertsNames);
			mLocationHistoryAlertFragment.setUpdatePointFlag(false);
			mLocationHistoryAlertFragment.resetPointData();
			mLocationHistoryAlertFragment.setItemIndex(-1);
			mLocationHistoryAlertFragment.setUpdatePointFlag(true);
			showLocationAlert1();
			break;
		case ABORT:
			// Leaving alert mode restores the title before returning to the list.
			resetRadius();
			abort();
			break;
		case SAVE_CHANGES:
			savePoint();
			break;
		case MORE_OPTIONS:
			moreOptions();
			break;
        case MORE_OPTIONS_RESET:
			resetRadius();
			// Before showing options, alert mode is left and the alert fragment's update flag is
			// reset.
			mLocationHistoryAlertFragment.resetUpdatePointFlag();
            moreOptions();
            break;
		}
	}

	@Override
	public void onLocationPointSelected(LocationHistoryPointView selectedPoint) {
		initiateGoogleMap(mGoogleMap, selectedPoint);
		switchSelectedPoint(selectedPoint);
		mSaveLocationFragment.getNameSuggestions(selectedPoint);
		// The radius circle is drawn only when the show_accuracy_radius string resource is "1".
		if (getString(R.string.show_accuracy_radius).equals("1")) {
			onRadiusChange(mSaveLocationFragment.getRadius());
		}
	}

	@Override
	public void onMapDecreased() {
		finish();
	}

	/**
	 * Once the map has fully expanded, the list, top image and title fade in together.
	 */
	@Override
	public void onMapIncreased() {
		mFrameContentLayout.animate().alpha(1f).setDuration(FRAGMENT_ALPHA_DURATION).start();
		mBlackTopImageView.animate().alpha(1f).setDuration(FRAGMENT_ALPHA_DURATION).start();
		mActionBarTitle.animate().alpha(1f).setDuration(FRAGMENT_ALPHA_DURATION).start();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		initMap();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// When a marker is clicked, select the corresponding point
		marker.showInfoWindow();
		LocationHistoryPointView point = null;
		point = mMarkerHashMap.get(marker);
		if ((point != null) && (point != mSelectedPoint)) {
			switchSelectedPoint(point);
			// The newly selected point is clicked so the list reflects the map selection.
			mSelectedPoint.performClick();
			if(mRadiusCircle != null){
				mRadiusCircle.remove();
			}

			// The point's tag is passed to the save fragment so its name and radius follow the
			// tapped marker.
			ChildLocationResponseEntity locData = (ChildLocationResponseEntity)mSelectedPoint.getTag();

			mSaveLocationFragment.setData(locData);
			if (getString(R.string.show_accuracy_radius).equals("1")) {
				onRadiusChange(mSaveLocationFragment.getRadius());
			}
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home button behaves like back.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}	

	@Override
	protected void onPause() {
		// Forwards pause to the MapView as its lifecycle requires.
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onRadiusChange(int radius) {
		if (mGoogleMap != null) {
			clearRadius();
			if (mSelectedPoint != null) {
				if (circleOptions == null) {
					circleOptions = new CircleOptions();
					circleOptions.center(mSelectedPoint.getLatLng())
							.radius(mSelectedPoint.getAccuracy())
							.strokeColor(RADIUS_STROKE_COLOR)
							.strokeWidth(RADIUS_STROKE_WIDTH)
							.fillColor(RADIUS_FILL_COLOR);
				} else {
					circleOptions.center(mSelectedPoint
							.getLatLng());
					circleOptions.radius(mSelectedPoint
							.getAccuracy());
				}
				// A new circle replaces the one removed by clearRadius at the top.
				mRadiusCircle = mGoogleMap.addCircle(circleOptions);
				ChildLocationByDeviceResponseEntity childLocation = (ChildLocationByDeviceResponseEntity) mSelectedPoint
						.getTag();
				// Assumes a marker exists whenever a point is selected.
				mMarker.setSnippet(getString(R.string.accuracy_string)
						+ " "
						+ getAccuracyString(childLocation
								.getAccuracy()));
				// Hiding and showing again makes the open info window display the new snippet.
				mMarker.hideInfoWindow();
				mMarker.showInfoWindow();
			}
		}
	}

	@Override
	protected void onResume() {
		// Forwards resume to the MapView as its lifecycle requires.
		super.onResume();
		mMapView.onResume();
		
		// The geo flag is set only while the multi-alerts screen is current. If the previous
		// instance was destroyed with it set, onDestroy also set the clear flag, and this instance
		// exits. Both flags are reset; without the clear flag the history list is shown again.
		if (IxraniaAccountManager.getInstance().hasGeoFlag()) {
			/* Reset flag */
			IxraniaAccountManager.getInstance().setHasGeoFlag(false);
			if (IxraniaAccountManager.getInstance().hasClearGeoFlag()) {
				IxraniaAccountManager.getInstance().setClearGeoFlag(false);
				runExitAnimation();
			}else{
				/* Reset flag */
				IxraniaAccountManager.getInstance().setClearGeoFlag(false);
				setFragment(mLocationHistoryFragment);
			}
		}
	}

	/**
	 * Removes the alert at that list position from the multi-alert fragment.
	 */
	public void removeAlert(int position){
		mMultiLocationAlertsFragment.removeAlert(position);
	}
	
	/**
	 * Decodes the Base64 name, removes its first equal entry from the list, then resends the list
	 * to the alert editor.
	 */
	public void removeAlertNameIndex(String name){
		byte[] bytes = Base64.decode(name,0);
		name = new String(bytes);	
		mAlertsNames.remove(name);
		mLocationHistoryAlertFragment.setAlertNames(mAlertsNames);
	}
	
	/**
	 * Acts only in alert mode: it leaves that mode, restores the history title and, when enabled,
	 * redraws the selected point's radius.
	 */
	public void resetRadius() {
		if (mLocationAlertTitle ==  true) {
			mLocationAlertTitle = false;
			setMapTitle();
			if (getString(R.string.show_accuracy_radius).equals("1")) {
				onRadiusChange(1);
			}
		}
	}
	
	/**
	 * Stored only; this class never reads it except in isAlertStatusUpdateInProgress.
	 */
	public void setAlertStatusUpdateInProgress(boolean value) {
		mLocationStatusUpdateFlag = value;
	}

	/**
	 * Opens the alert editor for a new alert: it removes the history circle and marker, switches
	 * the title to alert mode and copies the selected point.
	 */
	public void showLocationAlert1() {
		mLocationHistoryAlertFragment.initMap();
		// The profile id must be numeric, because Integer.parseInt throws on any other text.
		mLocationHistoryAlertFragment.setProfileId(Integer
				.parseInt(mChildData.getProfileId()));
		clearRadius();
		// Clearing the marker options makes the next point selection add a new marker.
		clearMarker();

		if (mLocationAlertTitle == false) {
			mLocationAlertTitle = true;
			setMapTitle();
		}

		if (mSelectedPoint != null) {
			mLocationHistoryAlertFragment.setData(mSelectedPoint);
		}
		// Name starts empty for a new alert.
		mLocationHistoryAlertFragment.setLocationName("");
		setFragment(mLocationHistoryAlertFragment);

	}

	public void showLocationMultiAlert() {
		// setFragment also sets the geo flag for this screen.
		setFragment(mMultiLocationAlertsFragment);
	}

	/**
	 * Loads the selected point's data into the save screen, if a point is selected, and shows that
	 * screen.
	 */
	public void showNameEntry() {
		if (mSelectedPoint != null) {
			ChildLocationByDeviceResponseEntity locData = (ChildLocationByDeviceResponseEntity) mSelectedPoint
					.getTag();
			mSaveLocationFragment.setDataByDevice(locData);
		}
		setFragment(mSaveLocationFragment);
	}

	/**
	 * Opens the alert editor on an existing alert in edit mode (action 1) with its position,
	 * coordinates, radius, days and address.
	 */
	public void showNamedLocationAlert(String name, int alertID, double latitude,
									  double longitude, int accuracy,int[] days, String address, int pendingID, int index) {
		clearRadius();
		clearMarker();
		if(mLocationAlertTitle == false){
			mLocationAlertTitle = true;
			setMapTitle();
		}
		// The editor is active while its fields are set, and is inactive again just before
		// setFragment, which reactivates it.
		mLocationHistoryAlertFragment.setActive(true);
		mLocationHistoryAlertFragment.setFenceId(pendingID);
		mLocationHistoryAlertFragment.setProfileId(Integer.parseInt(mChildData.getProfileId()));
		mLocationHistoryAlertFragment.setLatLon(latitude, longitude);
		// Copies the current selection, which may be null.
		mLocationHistoryAlertFragment.setData(mSelectedPoint);
		mLocationHistoryAlertFragment.setLocationName(name);
		mLocationHistoryAlertFragment.setRadius(accuracy);
		mLocationHistoryAlertFragment.setLocationAddress(address);
		mLocationHistoryAlertFragment.setAction(1);
		mLocationHistoryAlertFragment.setItemIndex(index);
		mLocationHistoryAlertFragment.setAlertNames(mAlertsNames);
		mLocationHistoryAlertFragment.setActive(false);
		setFragment(mLocationHistoryAlertFragment);
	}

	public void startAnimation(final View zoomView) {
		// Restarts the map view's own animation.
		mMapView.startAnimation();
	}
	
	public void toggleProgressBar(boolean isVisible){
		// Forwards spinner visibility to the multi-alert fragment.
		mMultiLocationAlertsFragment.toggleProgressBar(isVisible);
	}

	/**
	 * Update a selected device on the shared preferences
	 *
     * @param deviceId id of the selected device
     */
	public void updateSelectedDevice(String deviceId){
		// commit writes synchronously, so getChildLocations sees the new device at once.
		mPreferences.edit()
				.putString("lastDeviceId", deviceId)
				.commit();
		// Needs the adapter created by a non-empty getChildLocations response.
		mHistoryDeviceListAdapter.setSelectedDeviceId(deviceId);
		mHistoryDeviceListAdapter.notifyDataSetChanged();
		if (historyDeviceValues != null){
			boolean isFound = false;
			// Stops at the first device with that id; if none matches, the shown list stays
			// unchanged, but the device screen is still closed.
			for (int i=0; i<historyDeviceValues.size() && !isFound; i++){
				DeviceLocationsResponseEntity device = historyDeviceValues.get(i);
				if (device.getDeviceId().equals(deviceId)){
					mLocationHistoryFragment.setLocations(device
							.getLocationsArray());
					mLocationHistoryFragment.updateDeviceHeader(device.getDeviceName());
					isFound = true;
				}
			}
		}
		mLocationHistoryFragment.forceCloseDeviceScreen();
	}

	/**
	 * Time window in hours sent with the location request.
	 */
	private int getHoursBack() {
		return 24;
	}

	/**
	 * Maximum number of locations sent with the location request.
	 */
	private int getLocationLimit() {
		return 10;
	}
}
