/*
 * Builds a form for saving a map location: an address label, an editable name, and a seek bar that
 * sets a radius shown with a unit suffix. Clicks on the abort and save text views become a
 * LocationActionTypes value passed to an owner listener, the more-options button asks another
 * listener for name suggestions, and each seek bar change goes to a radius listener. Every
 * listener is optional, and events are dropped while it is unset. The owner reads the entered
 * values back through the getters.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.maps.model.LatLng;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.enums.LocationActionTypes;
import com.ixrania.surfie.interfaces.IOnLocationFragmentSelected;
import com.ixrania.surfie.interfaces.IOnRadiusChange;
import com.ixrania.surfie.interfaces.IOnSuggestNames;
import com.ixrania.surfie.views.basic.FontedTextView;

public class SaveLocationView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/*
	 * Members
	 */
	private LatLng mSelectedLocation;
	/**
	 * Field initializers run after the superclass constructor, so getResources already works here;
	 * the value becomes the seek bar's maximum.
	 */
	private final int MAXIMUM_RADIUS = getResources().getInteger(R.integer.save_location_max_radius_meters);

	/*
	 * Ui components
	 */
	private FontedTextView mAddressNameTextView;
	private EditText mLocationNameEditText;
	private SeekBar mLocationBordersRadiusSeekBar;

	private FontedTextView mDistanceTextView;
	private FontedTextView mAbortTextView;
	private FontedTextView mSaveChangesTextView;
	/**
	 * Suffix appended to every distance shown; it is assigned in the constructor before
	 * initSeekBar, which uses it.
	 */
	private final String DISTANCE_SCALE;
	private ImageButton mMoreOptionsImageButton;

	/*
	 * Listeners
	 */
	private IOnLocationFragmentSelected mOnLocationFragmentSelected;
	private IOnSuggestNames mOnSuggestNamesListener;
	private IOnRadiusChange mOnRadiusChangeListener;

	/*
	 * Constructor
	 */
	public SaveLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(getContext(), R.layout.location_history_set_alarm, this);

		/*
		 * Inner components
		 */
		mAddressNameTextView = (FontedTextView) findViewById(R.id.save_location_address_name_TextView);
		mLocationNameEditText = (EditText) findViewById(R.id.save_location_location_name_EditText);
		mLocationBordersRadiusSeekBar = (SeekBar) findViewById(R.id.save_location_location_borders_SeekBar);
		mDistanceTextView = (FontedTextView) findViewById(R.id.save_location_distance_TextView);
		mAbortTextView = (FontedTextView) findViewById(R.id.save_location_abort_TextView);
		mAbortTextView.setOnClickListener(this);
		mSaveChangesTextView = (FontedTextView) findViewById(R.id.save_location_save_changes_TextView);
		mSaveChangesTextView.setOnClickListener(this);

		// Resources
		DISTANCE_SCALE = getResources().getString(R.string.save_location_distance_scale);

		// more options button
		mMoreOptionsImageButton = (ImageButton) findViewById(R.id.save_location_more_options_ImageButton);
		// This button has its own listener instead of going through onClick below.
		mMoreOptionsImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnSuggestNamesListener != null) {
					mOnSuggestNamesListener.onSuggestNames();
				}
			}
		});

		initSeekBar();
	}

	/*
	 * Methods
	 */
	private void abort() {
		switchFragment(LocationActionTypes.ABORT); // the fragment owner of this
													// view is responsible to
													// perform action after it
	}

	private void initSeekBar() {
		mLocationBordersRadiusSeekBar.setMax(MAXIMUM_RADIUS);
		mLocationBordersRadiusSeekBar.setOnSeekBarChangeListener(this);
		// The label is seeded to match the starting progress of 0, since onProgressChanged has not
		// run yet.
		mDistanceTextView.setText("0" + DISTANCE_SCALE);
	}

	private void saveChanges() {
		switchFragment(LocationActionTypes.SAVE_CHANGES); // the fragment owner
															// of this view is
															// responsible to
															// perform action
															// after it
	}

	private void switchFragment(LocationActionTypes locationAction) {
		if (mOnLocationFragmentSelected != null) {
			mOnLocationFragmentSelected.onLocationFragmentSelected(locationAction);
		}
	}

	/*
	 * Getters
	 */
	public String getAddress() {
		return mAddressNameTextView.getText().toString();
	}

	public LatLng getLocation() {
		return mSelectedLocation;
	}

	public String getLocationName() {
		return mLocationNameEditText.getText().toString();
	}

	public int getRadius() {
		// The progress is the radius itself, from 0 up to MAXIMUM_RADIUS.
		return mLocationBordersRadiusSeekBar.getProgress();
	}

	/*
	 * Overrides
	 */
	@Override
	public void onClick(View v) {

		// Views are matched by identity, so a click from any other view does nothing.
		if (v == mAbortTextView) {
			abort();
		}
		else if (v == mSaveChangesTextView) {
			saveChanges();
		}		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		/** calls every time the seekLBar change */
		String dist = "" + progress + DISTANCE_SCALE;
		mDistanceTextView.setText(dist);

		if (mOnRadiusChangeListener != null) {
			mOnRadiusChangeListener.onRadiusChange(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/*
	 * Setters
	 */
	public void setAddress(String address) {
		mAddressNameTextView.setText(address);
	}

	public void setLocation(LatLng selectedLocation) {
		// Stored only for getLocation, which returns null until this is called; nothing on screen
		// shows it.
		mSelectedLocation = selectedLocation;

	}

	public void setLocationName(String locationName) {
		mLocationNameEditText.setText(locationName);
	}

	/**
	 * Like setLocationName, this replaces whatever the user has typed.
	 */
	public void setNameSuggestion(String suggestion) {
		mLocationNameEditText.setText(suggestion);

	}

	/*
	 * Listeners
	 */
	public void setOnLocationFragmentSelectedListener(IOnLocationFragmentSelected onLocationFragmentSelectedListener) {
		mOnLocationFragmentSelected = onLocationFragmentSelectedListener;
	}

	public void setOnRadiusChange(IOnRadiusChange listener) {
		mOnRadiusChangeListener = listener;
	}

	public void setOnSuggestNamesListener(IOnSuggestNames listener) {
		mOnSuggestNamesListener = listener;

	}

}
