/*
 * A FrameLayout that exposes an x-fraction property by forwarding both its getter and setter to a
 * ViewSlider built around this same view, so the layout itself keeps no fraction state.
 */
package com.ixrania.surfie.views.baseviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixrania.surfie.interfaces.ISlidingViewAlgorithm;

public class SlidingFrameLayout extends FrameLayout implements ISlidingViewAlgorithm {
    /**
     * Built by the field initializer, which runs after the superclass constructor returns in each
     * constructor below.
     */
    private ISlidingViewAlgorithm mSlider = new ViewSlider(this);

    @Override
    public float getXFraction() {
        return mSlider.getXFraction();
    }

    @Override
    public void setXFraction(float xFraction) {
        mSlider.setXFraction(xFraction);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingFrameLayout(Context context) {
        super(context);
    }
}
