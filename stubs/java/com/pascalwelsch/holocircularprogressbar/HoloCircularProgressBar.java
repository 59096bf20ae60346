// Stand-in for the unserved library class com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar.
package com.pascalwelsch.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with the progress (0 to 1) drawn clockwise from the top, and a marker line across the
 * ring at the marker progress.
 */
public class HoloCircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;

    private float progress = 0;
    private float markerProgress = 0;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        // The AttributeSet reaches only View here, so the colours and the 6 dp stroke are always
        // fixed; the library's own constructor also reads its styled attributes from it, such as
        // progress colour and stroke width.
        super(context, attrs);
        strokeWidth = 6 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        progressPaint.set(backgroundPaint);
        progressPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        markerPaint.setStrokeWidth(strokeWidth / 3);
        markerPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMarkerProgress(float markerProgress) {
        this.markerProgress = markerProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        if (radius <= 0) {
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        float sweep = Math.max(0, Math.min(progress, 1)) * 360;
        canvas.drawArc(oval, -90, sweep, false, progressPaint);

        double angle = Math.toRadians(markerProgress * 360 - 90);
        float inner = radius - strokeWidth;
        float outer = radius + strokeWidth;
        canvas.drawLine(cx + inner * (float) Math.cos(angle), cy + inner * (float) Math.sin(angle),
                cx + outer * (float) Math.cos(angle), cy + outer * (float) Math.sin(angle), markerPaint);
    }
}
