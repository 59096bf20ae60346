package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.ixrania.surfie.interfaces.IViewRounder;

/**
 * The round network image view.<br>
 */
public class RoundNetworkImageView extends NetworkImageView {

    /**
     * The view rounder method provider.
     */
    private final IViewRounder mRounder = new ViewRounder(this);

    /**
     * Constructor
     *
     * @param context The context.
     * @param attrs   The attrs.
     * @param style   The style.
     */
    public RoundNetworkImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    /**
     * Constructor
     *
     * @param context The context.
     * @param attrs   The attrs.
     */
    public RoundNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context The context.
     */
    public RoundNetworkImageView(Context context) {
        super(context);
    }

    /**
     * Order matters: clip to the circle first so the image is drawn only inside it, then draw the
     * shade bitmap on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Round the bitmap drawable.
        mRounder.round(canvas);
        super.onDraw(canvas);
        // Draw the borders.
        mRounder.drawBordersFromBitmap(canvas);
    }

}
