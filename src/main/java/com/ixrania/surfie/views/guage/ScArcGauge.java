package com.ixrania.surfie.views.guage;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A half-circle gauge: the arc starts at 180 degrees (left) and sweeps 180 degrees clockwise over
 * the top. Labels 0, 10, ... 100 are written inside the arc.
 */
public class ScArcGauge extends GaugeView {

    private static final float START_ANGLE = 180;
    private static final float SWEEP_ANGLE = 180;
    private static final float LABEL_TEXT_DP = 12;
    private static final float MARGIN_DP = 8;

    public ScArcGauge(Context context) {
        this(context, null);
    }

    public ScArcGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        RotatedTextView labels = new RotatedTextView();
        String[] tokens = new String[11];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = String.valueOf(i * 10);
        }
        labels.setTokens(tokens);
        labels.setPlacement(GaugeNode.LabelPlacement.INSIDE);
        labels.getPaint().setTextSize(dpToPx(LABEL_TEXT_DP));
        labels.getPaint().setTextAlign(Paint.Align.CENTER);
        addNode(labels);
    }

    /**
     * The angle in degrees, clockwise from the positive x axis, of the point at the percentage of
     * the arc; for example percentageToAngle(50) is 270, straight up. Fits View.setRotation of an
     * image drawn pointing right.
     */
    public float percentageToAngle(float percent) {
        return START_ANGLE + SWEEP_ANGLE * percent / 100f;
    }

    @Override
    protected Path createPath(float width, float height) {
        float margin = getStrokeWidth() / 2 + dpToPx(MARGIN_DP);
        float radius = Math.max(0, Math.min(width / 2 - margin, height - 2 * margin));
        float cx = width / 2;
        float cy = margin + radius;
        Path path = new Path();
        path.addArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), START_ANGLE, SWEEP_ANGLE);
        return path;
    }
}
