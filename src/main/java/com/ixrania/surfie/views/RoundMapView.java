/*
 * Clips a map view to a circle centered in the view before its children draw, so the map appears
 * round.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

public class RoundMapView extends MapView {

	private Path mCirclePath = new Path();

	public RoundMapView(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		float w = getWidth() / 2.0f;
		float h = getHeight() / 2.0f;
		// The larger half-side is the radius, so for a 400x200 view the circle spans the full
		// width and only the corners are cut.
		float radius = Math.max(w, h);
		// start from an empty path so circles don't pile up across redraws
		mCirclePath.reset();
		mCirclePath.addCircle(w, h, radius, Path.Direction.CW);
		canvas.clipPath(mCirclePath);
		super.dispatchDraw(canvas);
	}

	public RoundMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
