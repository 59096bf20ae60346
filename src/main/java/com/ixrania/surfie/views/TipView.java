/*
 * Paints a translucent tint in a dashboard colour over the whole layout except a rectangular hole,
 * then draws its children. setHole stores the hole's bounds and invalidates so dispatchDraw
 * repaints with them; until it is called all four bounds are zero.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;

public class TipView extends RelativeLayout {

    private int mTop;
    private int mLeft;
    private int mRight;
    private int mBottom;
    /**
     * Read once from resources in init, which every constructor calls.
     */
    int mDashboardColor;

    public TipView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mDashboardColor = getResources().getColor(R.color.save_location_radius_border);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Paint a translucent overlay everywhere except the hole
        Rect cutoutRect = new Rect(mLeft,mTop - 50,mRight,mBottom - 10);
        // The hole is shifted from the given bounds, top up by 50px and bottom up by 10px:
        // setHole(0, 200, 300, 400) leaves 0,150 to 300,390 unpainted. The DIFFERENCE clip stays
        // on the canvas, so children drawn by super.dispatchDraw are clipped out of the hole as
        // well.
        canvas.clipRect(cutoutRect, Region.Op.DIFFERENCE);

        // Alpha 229 of 255, about 90% opaque, combined with only the RGB channels of the colour,
        // so the resource's own alpha is ignored.
        canvas.drawARGB(229,Color.red(mDashboardColor), Color.green(mDashboardColor), Color.blue(mDashboardColor));
        super.dispatchDraw(canvas);
    }

    public void setHole(int left, int top, int right, int bottom) {
        mLeft = left;
        mRight = right;
        mTop = top;
        mBottom = bottom;
        invalidate();
    }

}
