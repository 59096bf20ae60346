/*
 * Draws a gauge along a path that a subclass builds whenever the view size changes; onSizeChanged
 * stores that path both as the contour to stroke and in the SampledPathMeasure that nodes read
 * through getPathMeasure. Each onDraw lets the draw listener recolour the contour, strokes it,
 * strokes the stretch between the low and high values (percentages of the path length), then has
 * every added node draw itself in insertion order. Touches near the path move the high value there
 * and report it to the event listener.
 */
package com.ixrania.surfie.views.guage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.poccadotapps.ixrania.R;

import java.util.ArrayList;

import path.DpClampView;
import path.SampledPathMeasure;

/**
 * A gauge drawn along a path that the subclass builds for the view size. It draws the path
 * (contour), the span from the low to the high value over it, then its features (labels).
 * Values run from 0 to 100 along the path; touching the path moves the high value there.
 */
public abstract class GaugeView extends DpClampView {

    /**
     * onDrawContour runs once per onDraw before the contour is stroked; onDrawRepetition runs once
     * per label through dispatchDrawRepetition, and either may change the color before it is used.
     */
    public interface OnDrawListener {
        void onDrawContour(GaugeView gauge, GaugeNode.Contour contour);

        void onDrawRepetition(GaugeView gauge, GaugeBase.GaugeState info);
    }

    /**
     * Called on each accepted touch; isTracking is true for down and move and false for the final
     * up.
     */
    public interface OnEventListener {
        void onValueChange(GaugeView gauge, float lowValue, float highValue, boolean isTracking);
    }

    private static final float TOUCH_THRESHOLD_DP = 24;
    private static final float STROKE_DP = 8;

    /**
     * Nodes draw in the order they were added, on top of the contour and the value stretch.
     */
    private final ArrayList<GaugeNode> nodes = new ArrayList<>();
    private final SampledPathMeasure pathMeasure = new SampledPathMeasure();
    private final GaugeNode.Contour contour = new GaugeNode.Contour();
    private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path valuePath = new Path();

    /**
     * Both values are percentages of the path length; the value stretch is drawn only while
     * highValue exceeds lowValue.
     */
    private float lowValue = 0;
    private float highValue = 100;
    private OnDrawListener onDrawListener;
    private OnEventListener onEventListener;

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeCap(Paint.Cap.ROUND);
        contourPaint.setStrokeWidth(dpToPx(STROKE_DP));
        // The value paint copies the contour's stroke width and round caps so the value stretch
        // covers the contour exactly; only its color is then set apart.
        valuePaint.set(contourPaint);
        contour.color = Color.LTGRAY;
        valuePaint.setColor(ContextCompat.getColor(context, R.color.main_app_color));
    }

    /**
     * Builds the gauge path for a view of the given size.
     */
    protected abstract Path createPath(float width, float height);

    protected float getStrokeWidth() {
        return contourPaint.getStrokeWidth();
    }

    SampledPathMeasure getPathMeasure() {
        return pathMeasure;
    }

    protected void addNode(GaugeNode node) {
        // The owner is set first so the node's getPath and getContext work once it is drawn.
        node.setOwner(this);
        nodes.add(node);
        invalidate();
    }

    void dispatchDrawRepetition(GaugeBase.GaugeState state) {
        if (onDrawListener != null) {
            onDrawListener.onDrawRepetition(this, state);
        }
    }

    public float getHighValue() {
        return highValue;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        onDrawListener = listener;
        invalidate();
    }

    public void setOnEventListener(OnEventListener listener) {
        onEventListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt for each new size, so every distance the nodes compute follows the
        // current size.
        Path path = createPath(w, h);
        contour.path.set(path);
        pathMeasure.setPath(path, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (onDrawListener != null) {
            onDrawListener.onDrawContour(this, contour);
        }
        contourPaint.setColor(contour.color);
        canvas.drawPath(contour.path, contourPaint);

        float length = pathMeasure.getLength();
        // Example: with a path length of 300, lowValue 0 and highValue 50, the stretch runs from
        // distance 0 to 150.
        if (highValue > lowValue && pathMeasure.getSegment(length * lowValue / 100f, length * highValue / 100f, valuePath, true)) {
            canvas.drawPath(valuePath, valuePaint);
        }

        for (GaugeNode node : nodes) {
            node.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed while disabled or before there is a path with length.
        if (!isEnabled() || pathMeasure.getLength() == 0)
            return false;
        boolean tracking;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                break;
            // Other actions, such as cancel, are consumed without changing the value.
            default:
                return true;
        }
        float distance = pathMeasure.findDistance(event.getX(), event.getY(), dpToPx(TOUCH_THRESHOLD_DP));
        if (distance < 0) {
            // A touch away from the path is ignored, but a drag that started on it goes on.
            return event.getActionMasked() != MotionEvent.ACTION_DOWN;
        }
        // Example: a touch at distance 150 on a path of length 300 gives 50; the result is kept
        // between lowValue and 100.
        highValue = clamp(distance * 100f / pathMeasure.getLength(), lowValue, 100);
        invalidate();
        if (onEventListener != null) {
            onEventListener.onValueChange(this, lowValue, highValue, tracking);
        }
        return true;
    }
}
