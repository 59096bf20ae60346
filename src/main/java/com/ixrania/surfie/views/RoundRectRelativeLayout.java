package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;

public class RoundRectRelativeLayout extends RelativeLayout {

	private static final float DEFAULT_RADIUS = 0.0f;
	private final Path mPath = new Path();

	private float mRadius = DEFAULT_RADIUS;

	public RoundRectRelativeLayout(Context context) {
		super(context);
	}

	public RoundRectRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without attrs the radius stays 0, which gives square corners.
		getRadius(context, attrs);
	}

	public RoundRectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getRadius(context, attrs);
	}

	private void getRadius(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectLayout);
		// If the attribute is absent, the radius defaults to 0.
		mRadius = ta.getDimension(R.styleable.RoundRectLayout_roundRectRadius, DEFAULT_RADIUS);
		ta.recycle();
	}

    
    @Override
    protected void dispatchDraw(Canvas canvas) {
	// clipPath needs software rendering on old versions
	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
	    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	// start from an empty path so shapes don't pile up across redraws
	mPath.reset();
	mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CCW);
	canvas.clipPath(mPath);
	super.dispatchDraw(canvas);    	
    }

	/**
	 * Sets the radius of the rounded corners
	 * 
	 * @param radius
	 *            "New" radius
	 */
	public void setRadius(float radius) {
		// Takes effect on the next draw. This call does not request one.
		mRadius = radius;
	}
}
