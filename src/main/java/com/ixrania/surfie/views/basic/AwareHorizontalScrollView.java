/*
 * Horizontal scroll view that reports its scroll offsets to one IOnScrollChange listener on each
 * scroll change.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.ixrania.surfie.interfaces.IOnScrollChange;

public class AwareHorizontalScrollView extends HorizontalScrollView {
    
    /**
     * Single listener; setOnScrollChangeListener replaces it, and null stops callbacks.
     */
    private IOnScrollChange onScrollChangeListener;

    public AwareHorizontalScrollView(Context context) {
        super(context);
    }

    public AwareHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AwareHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (onScrollChangeListener != null) {

            // Both offsets are reported each time, vertical first, even if only one of them moved.
            onScrollChangeListener.onScrollYChange(getScrollY());
            onScrollChangeListener.onScrollXChange(getScrollX());

        }
    }

    public void setOnScrollChangeListener(IOnScrollChange listener) {

        this.onScrollChangeListener = listener;
    }
}
