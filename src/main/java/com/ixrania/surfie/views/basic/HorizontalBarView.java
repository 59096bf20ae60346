/*
 * Draws a rounded bar whose length is a share of the padded width, growing from the left or, in
 * right-to-left layouts, from the right. setBarPercent and the two colour setters only change
 * state and invalidate, so the next onDraw picks up the new values.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.poccadotapps.ixrania.R;

import path.DpClampView;

/**
 * A filled bar drawn from the start edge. The percent may be negative or above 100; the bar
 * covers clamp(percent, 0, 100) percent of the width.
 */
public class HorizontalBarView extends DpClampView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPercent = 0;

    public HorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.main_app_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a padded width of 200 px at 30 percent gives 60 px; 130 percent is held at 200
        // px and -5 percent at 0.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight()) * clamp(mPercent, 0, 100) / 100f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Half the padded height, so both ends of the bar are semicircles.
        float radius = (bottom - top) / 2f;
        // In right-to-left layouts the bar is anchored at the inner right edge and grows
        // leftwards.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            float right = getWidth() - getPaddingRight();
            canvas.drawRoundRect(right - width, top, right, bottom, radius, radius, mPaint);
        } else {
            float left = getPaddingLeft();
            canvas.drawRoundRect(left, top, left + width, bottom, radius, radius, mPaint);
        }
    }

    public void setBarBlue() {
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.main_app_color));
        invalidate();
    }

    public void setBarPercent(int percent) {
        mPercent = percent;
        invalidate();
    }

    public void setBarWhite() {
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        invalidate();
    }
}
