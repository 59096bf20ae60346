package com.ixrania.surfie.views.guage;

import android.graphics.Canvas;
import android.graphics.Paint;

import path.SampledPathMeasure;

/**
 * A feature repeated along the gauge path: labelCount labels, evenly spread from the start of the
 * path to its end. Each label is described by a GaugeState, which the owner's OnDrawListener may
 * change (its color, for example) before the label is drawn.
 */
public abstract class GaugeBase extends GaugeNode {

    private int labelCount = 0;
    private LabelPlacement placement = LabelPlacement.INSIDE;

    public GaugeBase() {
    }

    public LabelPlacement getPlacement() {
        return placement;
    }

    public void setLabelCount(int count) {
        if (labelCount != count) {
            labelCount = count;
            notifyChange("labelCount", count);
        }
    }

    public void setPlacement(LabelPlacement value) {
        if (placement != value) {
            placement = value;
            notifyChange("placement", value);
        }
    }

    /**
     * Copies this gauge's settings into the given one.
     */
    public void copyTo(GaugeBase other) {
        super.assign(other);
        other.labelCount = labelCount;
        other.setPlacement(placement);
    }

    @Override
    public void assign(GaugeNode node) {
        if (node instanceof GaugeBase)
            copyTo((GaugeBase) node);
        else
            super.assign(node);
    }

    /**
     * Draws one label; the paint already carries the label's color.
     */
    public abstract void drawLabels(Canvas canvas, GaugeState state);

    /**
     * @param range the number of labels
     * @param draw  the label's number, from 1 to range
     */
    protected abstract GaugeState obtainLabel(int range, int draw);

    @Override
    void draw(Canvas canvas) {
        Paint paint = getPaint();
        int color = paint.getColor();
        int count = labelCount;
        for (int i = 1; i <= count; i++) {
            GaugeState state = obtainLabel(count, i);
            getOwner().dispatchDrawRepetition(state);
            paint.setColor(state.color);
            drawLabels(canvas, state);
            paint.setColor(color);
        }
    }

    /**
     * Fills xyOut with the point at the distance along the path; past the ends the end points are
     * used.
     */
    public void computePoint(float distance, float[] xyOut) {
        computeAngle(distance, xyOut);
    }

    /**
     * Fills xyOut like computePoint and returns the path's tangent angle there, in degrees.
     */
    public float computeAngle(float distance, float[] xyOut) {
        SampledPathMeasure path = getPath();
        float[] tan = new float[2];
        float d = Math.max(0, Math.min(distance, path.getLength()));
        if (!path.getPosTan(d, xyOut, tan))
            return 0;
        return (float) Math.toDegrees(Math.atan2(tan[1], tan[0]));
    }

    /**
     * A value from 0 to 100 as a distance along the path.
     */
    public float scaleValue(float value) {
        return getPath().getLength() * value / 100f;
    }

    public float angleFor(float distance, float[] xyOut) {
        return computeAngle(distance, xyOut);
    }

    public float offsetFor(float distance) {
        return getOffset();
    }

    /**
     * The token at the fraction (0 to 1) of the array; null for no tokens.
     */
    public String pickToken(String[] tokens, float fraction) {
        if (tokens == null || tokens.length == 0)
            return null;
        int index = Math.round(Math.max(0, Math.min(fraction, 1)) * (tokens.length - 1));
        return tokens[index];
    }

    /**
     * State of one label while it is drawn.
     */
    public static class GaugeState {
        public float x; // distance along the path
        public LabelPlacement placement;
        public float bendAngle; // rotation the canvas already has when the label is drawn
        public float straightAngle; // rotation of a straight label: the path tangent
        public float scaledValue;
        public float angle;
        public float offset;
        public float[] position = new float[2];
        public int color; // drawing color, taken from the gauge's paint
        public int value; // the label's ordinal, from 0

        public void fill(GaugeBase gauge, int range, int draw) {
            float length = gauge.getPath().getLength();
            value = draw - 1;
            x = range > 1 ? length * value / (range - 1) : 0;
            scaledValue = x;
            placement = gauge.getPlacement();
            angle = gauge.computeAngle(x, position);
            straightAngle = angle;
            bendAngle = 0;
            offset = gauge.getOffset();
            color = gauge.getPaint().getColor();
        }
    }
}
