/*
 * A LinearLayout whose x-fraction getter and setter are both forwarded to a ViewSlider wrapping
 * this view; unlike the frame variant it does not declare ISlidingViewAlgorithm, so it cannot be
 * passed where that type is required.
 */
package com.ixrania.surfie.views.baseviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixrania.surfie.interfaces.ISlidingViewAlgorithm;

public class SlidingLinearLayout extends LinearLayout {

    private ISlidingViewAlgorithm mSlider = new ViewSlider(this);

    public float getXFraction() {
        return mSlider.getXFraction();
    }

    public void setXFraction(float xFraction) {
        mSlider.setXFraction(xFraction);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLinearLayout(Context context) {
        super(context);
    }
}
