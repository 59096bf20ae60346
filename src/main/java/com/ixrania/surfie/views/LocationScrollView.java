/*
 * A horizontally scrolling row of LocationHistoryPointView items above a separator line that stays
 * hidden until the row holds at least two points. Points are added with one shared LayoutParams
 * that gives equal left and right margins. mHasPoints records whether the row is empty, and
 * removePoints clears the row and hides the line again.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOnScrollChange;
import com.ixrania.surfie.views.basic.AwareHorizontalScrollView;

public class LocationScrollView extends RelativeLayout {

	private LinearLayout mPointsLayout;

	/**
	 * True once any point has been added. removePoints resets it and hides the separator again.
	 */
	private boolean mHasPoints;
	/**
	 * Target alpha of the separator, read in the constructor as a float from a dimen resource.
	 */
	private final float SEPERATOR_ALPHA;
	private AwareHorizontalScrollView mScrollView;
	/**
	 * One instance is shared by every added point, so all points get the same wrap-content size
	 * and side margins.
	 */
	private final LinearLayout.LayoutParams mLayoutParams;
	private final int mLeftRightMargin;
	private View mSeperator;

	public LocationScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.test_location_scroll_view, this);

		mPointsLayout = (LinearLayout) this.findViewById(R.id.location_scroll_view_content_layout);
		mScrollView = (AwareHorizontalScrollView) this.findViewById(R.id.location_scroll_scrollView);
		mSeperator = this.findViewById(R.id.location_history_scroll_view_white_line_seperator);
		// Starts invisible; animateWhiteLine later fades it to SEPERATOR_ALPHA over 500 ms.
		mSeperator.setAlpha(0.0f);

		TypedValue typedValue = new TypedValue();
		this.getResources().getValue(R.dimen.location_history_point_text_views_start_alpha, typedValue, true);
		SEPERATOR_ALPHA = typedValue.getFloat();

		mLeftRightMargin = getResources().getDimensionPixelSize(R.dimen.location_scroll_view_items_margin);
		mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(mLeftRightMargin, 0, mLeftRightMargin, 0);
	}


	private void animateWhiteLine()
	{
		mSeperator.animate().alpha(SEPERATOR_ALPHA).setDuration(500).start();
	}



	/*
    Public Methods
     */

	/**
	 * Adding a new view to the current points (from the second point on, the separator line is faded in).
	 *
	 * @param locationHistoryPointView - the point to add
	 */
	public void addPoint(LocationHistoryPointView locationHistoryPointView) {
		if (mHasPoints) {
			animateWhiteLine();
		}

		mPointsLayout.addView(locationHistoryPointView, mLayoutParams);
		mHasPoints = true;
	}

	public int getScrollOfsetX() {
		// Horizontal scroll offset of the inner scroll view, in pixels.
		return mScrollView.getScrollX();
	}

	/**
	 * Removing all points
	 */
	public void removePoints() {
		mPointsLayout.removeAllViews();
		mHasPoints = false;
		// Reset at once instead of animated, so the next first point starts with no line showing.
		mSeperator.setAlpha(0.0f);
	}

	public void setOnScrollChangeListener(IOnScrollChange onScrollChangeListener) {
		mScrollView.setOnScrollChangeListener(onScrollChangeListener);
	}
}
