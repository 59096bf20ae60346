package com.ixrania.surfie.views.guage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import path.SampledPathMeasure;

/**
 * A feature drawn by a GaugeView along the gauge path. It knows its owner only once it has been
 * added to a GaugeView; every change invalidates the owner.
 */
public abstract class GaugeNode {

    /**
     * Where labels sit relative to the path.
     */
    public enum LabelPlacement {
        INSIDE,
        MIDDLE,
        OUTSIDE
    }

    /**
     * The gauge path as drawn, handed to GaugeView.OnDrawListener.onDrawContour before drawing.
     * A listener may change the color.
     */
    public static class Contour {
        public final Path path = new Path();
        public int color;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GaugeView owner;
    private boolean selectable = true;
    private float offset = 0;

    protected GaugeNode() {
    }

    void setOwner(GaugeView owner) {
        this.owner = owner;
    }

    GaugeView getOwner() {
        return owner;
    }

    abstract void draw(Canvas canvas);

    /**
     * @return the owner's context, null before the node is added to a GaugeView
     */
    public Context getContext() {
        return owner != null ? owner.getContext() : null;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The owner's path measure; distances run along the whole path.
     */
    public SampledPathMeasure getPath() {
        return owner.getPathMeasure();
    }

    public float getOffset() {
        return offset;
    }

    /**
     * Shift of the feature off the path, in pixels.
     */
    public void setOffset(float value) {
        if (offset != value) {
            offset = value;
            notifyChange("offset", value);
        }
    }

    public void setSelectable(boolean value) {
        if (selectable != value) {
            selectable = value;
            notifyChange("selectable", value);
        }
    }

    /**
     * Redraws the owner after a property change.
     */
    protected void notifyChange(String name, Object value) {
        if (owner != null) {
            owner.invalidate();
        }
    }

    /**
     * Copies this node's settings into the given node.
     */
    public void assign(GaugeNode node) {
        node.getPaint().set(paint);
        node.setSelectable(selectable);
        node.setOffset(offset);
    }

    protected static boolean equalsText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
