/*
 * Draws a touch ripple for a view. The constructor registers this object as the view's touch
 * listener. ACTION_DOWN records the touch point and starts two chained Handler runnables, one that
 * grows the circle radius and then one that fades its alpha, each invalidating the view every 16
 * ms. Nothing is drawn unless the view's own draw code calls makeRipple on each frame, which
 * paints the circle using the shared radius, point and paint state.
 */
package com.ixrania.surfie.views.basic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IViewRippleEffectAlgo;

/**
 * The view ripple effect algorithm.
 */
public class ViewRippler implements IViewRippleEffectAlgo, View.OnTouchListener {

    /**
     * The delay between animation frames
     */
    private final int INVALIDATE_RATE = 16;

    /**
     * How fast will the ripple increase
     */
    private final int INCREASE_SPEED = 50;

    /**
     * The smaller the rate, faster the fade happens
     */
    private final float ALPHA_DECREASE_RATE = 0.9f;

    /**
     * The handler for the animation callback
     */
    private Handler mHandler;

    /**
     * The paint used to draw the circle
     */
    private Paint circlePaint = new Paint();

    /**
     * The circle radius
     */
    private double drawRadius = 0;

    /**
     * The x coordinate of the ripple start
     */
    private int x;

    /**
     * The y coordinate of the ripple start
     */
    private int y;

    /**
     * The color used for the ripple
     */
    private int maskColor;

    /**
     * The view to perform the ripple effect at
     */
    private View mView;

    /**
     * Handler() binds to the calling thread's Looper, so this must be constructed on a thread that
     * has one, such as the UI thread.
     */
    public ViewRippler(View view) {
        this.mHandler = new Handler();
        this.mView = view;
        init();
    }

    private void init() {
        circlePaint.setAntiAlias(true);
        // The colour is resolved once; its RGB values are reused by every fade frame, and only the
        // alpha changes.
        maskColor = mView.getContext().getApplicationContext().getResources().getColor(R.color.onTop);
        circlePaint.setColor(maskColor);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setStrokeWidth(2);
        // This replaces any touch listener already set on the view.
        mView.setOnTouchListener(this);
    }

    /**
     * Both runnables are cancelled first, so a new touch restarts the ripple at full colour
     * instead of running two animations at once.
     */
    private void startAnimation(int fromX, int fromY) {
        x = fromX;
        y = fromY;
        drawRadius = 1;
        circlePaint.setColor(maskColor);
        mHandler.removeCallbacks(mIncrease);
        mHandler.removeCallbacks(mDecrease);
        mHandler.post(mIncrease);
    }

    @Override
    public void makeRipple(Canvas canvas) {
        // Skips drawing in the layout editor's preview.
        if (!mView.isInEditMode()) {
            canvas.drawCircle(x, y, (int) drawRadius, circlePaint);
        }
    }


    /**
     * Returning true consumes every event, so the view's own click handling is bypassed; ACTION_UP
     * calls performClick itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startAnimation((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
        }
        return true;
    }

    private Runnable mIncrease = new Runnable() {

        @Override
        public void run() {

            mView.invalidate();
            // Growth stops at the larger view dimension. For a 300×200 view, the radius runs 1,
            // 51, … 301, which is 7 frames (about 112 ms) before fading starts.
            int circleHeight = Math.max(mView.getWidth(), mView.getHeight());

            if (drawRadius < circleHeight) {
                mHandler.postDelayed(this, INVALIDATE_RATE);
            } else {
                mHandler.postDelayed(mDecrease, INVALIDATE_RATE);
            }
            // The radius grows after the check, so the frame drawn after the last check is one
            // step larger.
            drawRadius = drawRadius + INCREASE_SPEED;
        }
    };

    private Runnable mDecrease = new Runnable() {

        @Override
        public void run() {
            mView.invalidate();

            int alpha = Color.alpha(circlePaint.getColor());

            if (alpha > 0) {
                mHandler.postDelayed(this, INVALIDATE_RATE);
            } else {
                mView.invalidate();
            }
            // Alpha is scaled by 0.9 and truncated each frame, e.g. 255 → 229 → 206. The
            // truncation makes it reach 0, at which point rescheduling stops.
            int newAlpha = (int) (alpha * ALPHA_DECREASE_RATE);
            int newColor = Color.argb(newAlpha, Color.red(maskColor),
                    Color.green(maskColor),
                    Color.blue(maskColor));
            circlePaint.setColor(newColor);
        }
    };

}
