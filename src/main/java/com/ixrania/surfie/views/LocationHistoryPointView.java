/*
 * A single point in the location-history strip: it keeps the point's coordinates and a
 * non-negative accuracy, shows an hour label and a place label, and animates its selected state.
 * Selection is shown by scaling the transparent circle marker between 0 and 1 while fading the
 * triangle between 0 and 1, all together over 500 ms. Each clickable child reports its clicks as
 * this whole view, so one listener can read getLatLng and getAccuracy from the point that was
 * tapped.
 */
package com.ixrania.surfie.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.TimeUtil;
import com.ixrania.surfie.views.basic.FontedTextView;

/**
 * Custom view for the location history points.
 */
public class LocationHistoryPointView extends LinearLayout {


	private static final int ANIM_DURATION = 500;

	/*
	Private members
	 */
	private LatLng mLatLng;
	private FontedTextView mPlaceTextView, mHourTextView;
	private ImageView mTriangle;

	private ImageView mCircleMarkerImageView;
	/**
	 * Boxed, but the constructor sets it to 0.0, so getAccuracy can unbox it before any
	 * setAccuracy call.
	 */
	private Double mAccuracy;


	public LocationHistoryPointView(Context context, AttributeSet attrs) {
		super(context, attrs);


		// Inflate location history point
		inflate(context, R.layout.location_history_point, this);

		this.setOrientation(LinearLayout.VERTICAL);

		mHourTextView = (FontedTextView) this.findViewById(R.id.location_history_point_hour_TextView);
		mPlaceTextView = (FontedTextView) this.findViewById(R.id.location_history_point_place_TextView);
		mCircleMarkerImageView = (ImageView) this.findViewById(R.id.location_history_point_circle_transparent_marker_ImageView);

		mTriangle = (ImageView ) this.findViewById(R.id.location_triangle);

		mAccuracy = 0.0;


	}

	/*
	Public Methods
	 */

	public void animateSelectedFalse() {
		// Each animator gets only an end value, so it starts from the current property value;
		// calling this partway through animateSelectedTrue shrinks the marker from its partly
		// grown size.
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleX", 0f);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleY", 0f);
		ObjectAnimator triangleDown = ObjectAnimator.ofFloat(mTriangle, "alpha", 0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());

		// All three animators run at the same time, using the set's 500 ms duration and decelerate
		// interpolator.
		animatorSet.play(scaleDownY).with(scaleDownX).with(triangleDown);
		animatorSet.start();
	}

	public void animateSelectedTrue()
	{
		ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleX", 1f);
		ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(mCircleMarkerImageView, "scaleY", 1f);
		ObjectAnimator triangleUp = ObjectAnimator.ofFloat(mTriangle, "alpha", 1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator());

		animatorSet.play(scaleUpY).with(scaleUpX).with(triangleUp);
		animatorSet.start();

	}

	public double getAccuracy() {
		return mAccuracy;
	}

	public LatLng getLatLng() {
		return mLatLng;
	}

	public void setAccuracy(double accuracy) {
		// Negative accuracy is clamped, so -12.5 becomes 0 while 8.0 stays 8.0.
		this.mAccuracy = Math.max(accuracy, 0);
	}

	/**
	 * Setting the hour tetxview
	 *
	 * @param timeStamp - the time of the location given
	 */
	public void setHour(long timeStamp) {
		// Formatted as 24-hour time, such as 14:05, and then passed to the String overload.
		String hour = TimeUtil.getDateString(timeStamp, "HH:mm");

		setHour(hour);
	}

	public void setHour(String text) {
		mHourTextView.setText(text);
	}

	public void setLatLng(LatLng latLng) {
		this.mLatLng = latLng;
	}

	public void setPlaceName(String placeName) {
		mPlaceTextView.setText(placeName);
	}


	/**
	 * Main method to add a onClick listener to the different events inisde the view.
	 *
	 * @param onClickListener
	 */
	public void setUpClickFunction(final View.OnClickListener onClickListener) {
		// Every part passes this point view rather than the clicked child, so the handler gets the
		// whole point.
		mCircleMarkerImageView.setOnClickListener(view -> onClickListener.onClick(LocationHistoryPointView.this));
		mHourTextView.setOnClickListener(view -> onClickListener.onClick(LocationHistoryPointView.this));
		mPlaceTextView.setOnClickListener(view -> onClickListener.onClick(LocationHistoryPointView.this));
		// The opaque circle marker is looked up by id instead of being kept in a field, but clicks
		// on it still report this point view.
		this.findViewById(R.id.location_history_point_circle_marker_ImageView).setOnClickListener(view -> onClickListener.onClick(LocationHistoryPointView.this));

	}

}
