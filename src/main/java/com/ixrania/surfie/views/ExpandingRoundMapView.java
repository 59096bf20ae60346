/*
 * Shows a map clipped to a circle centred on a chosen point, whose radius grows or shrinks in
 * steps driven by a main-thread Handler. initMap must run first to set the centre and the starting
 * radius. startAnimation grows the circle until its radius reaches the view's diagonal, then calls
 * onMapIncreased. endAnimation shrinks it back to the starting radius, then calls onMapDecreased.
 * Both cancel any pending step first, so only one direction is ever in progress.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;
import com.ixrania.surfie.interfaces.IOnMapAnimation;

public class ExpandingRoundMapView extends MapView {

	/**
	 * Milliseconds between steps, about 60 per second; the next constant is the pixels added or
	 * removed per step.
	 */
	private final int INVALIDATE_RATE = 16;
	private final int INCREASE_RADIUS_RATE = 50;

	private int mRadius;
	private int mInitRadius;
	private double mCanvasMaxSize;
	private float mInitialXPosition;
	private float mInitialYPosition;
	private boolean isDecreasing;
	private Path mCirclePath = new Path();
	private IOnMapAnimation mMapAnimationListener;

	private Handler mHandler = new Handler();

	public ExpandingRoundMapView(Context context) {
		super(context);
	}

	public ExpandingRoundMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandingRoundMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Each frame clips to one circle of the current radius, while growing and while shrinking.
		mCirclePath.reset();
		mCirclePath.addCircle(mInitialXPosition, mInitialYPosition, mRadius, Path.Direction.CW);
		canvas.clipPath(mCirclePath);
		super.dispatchDraw(canvas);
	}

	public void endAnimation() {
		isDecreasing = true;
		mCirclePath.setFillType(Path.FillType.WINDING);

		mHandler.removeCallbacks(mIncreaseMapRunnable);
		mHandler.removeCallbacks(mDecreaseMapRunnable);
		mHandler.post(mDecreaseMapRunnable);
	}

	public void initMap(int x, int y, int width, int height) {
		setDrawingCacheEnabled(true);
		mCirclePath.setFillType(Path.FillType.WINDING);
		// The starting radius is half the larger side: width 100 and height 60 give 50.
		mInitRadius = mRadius = Math.max(width / 2, height / 2);
		mInitialXPosition = x;
		mInitialYPosition = y;
	}

	public void setOnMapAnimationListener(IOnMapAnimation listener) {
		mMapAnimationListener = listener;
	}
	
	public void startAnimation() {
		isDecreasing = false;
		// The diagonal is a radius that reaches every corner from any centre inside the view;
		// 1080x1920 gives about 2203.
		mCanvasMaxSize = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));
		
		mHandler.removeCallbacks(mIncreaseMapRunnable);
		mHandler.removeCallbacks(mDecreaseMapRunnable);
		mHandler.post(mIncreaseMapRunnable);
	}

	private Runnable mIncreaseMapRunnable = new Runnable() {			

		@Override
		public void run() {
			invalidate();
			// The radius is stepped after the check. From 50 toward 200, the ticks at 50, 100 and
			// 150 repost; the tick at 200 notifies, then the radius becomes 250.
			if (mRadius < mCanvasMaxSize) {
				mHandler.postDelayed(this, INVALIDATE_RATE);
			} else if (mMapAnimationListener != null) {
				mMapAnimationListener.onMapIncreased();
			} 				

			mRadius += INCREASE_RADIUS_RATE;
		}
	};

	private Runnable mDecreaseMapRunnable = new Runnable() {			

		@Override
		public void run() {
			invalidate();
			// Mirror of the growing step: it stops once the radius is no longer above the starting
			// radius, and the final decrement still happens after the notification.
			if (mRadius > mInitRadius) {
				mHandler.postDelayed(this, INVALIDATE_RATE);
			} else if (mMapAnimationListener != null) {
				mMapAnimationListener.onMapDecreased();
			}

			mRadius -= INCREASE_RADIUS_RATE;
		}
	};
}
