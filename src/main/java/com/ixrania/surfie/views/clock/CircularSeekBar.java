/*
 * Draws a 24-hour dial and turns touches into times. On ACTION_DOWN, onTouchEvent picks the nearer
 * handle; minutesAt turns each touch point into a quarter-hour, and moveTo clamps it so the start
 * never passes the end, recomputes the arc's progress and notifies the listener. setProgress,
 * setEndHours and setBlockMode change state without notifying and only invalidate, so onDraw
 * repaints from startMinutes, endMinutes and progress.
 */
package com.ixrania.surfie.views.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.poccadotapps.ixrania.R;

import java.util.Locale;

import path.DpClampView;

/**
 * A 24-hour dial, 00:00 at the top and running clockwise. The arc shows the allowed share of the
 * day (progress, 0 to 100) from the start handle; the end handle sits at the end hour. Dragging a
 * handle moves it in 15-minute steps and reports the new time. With the lock enabled the start
 * stays at 00:00 and only the end moves. The day's name is written in the middle.
 */
public class CircularSeekBar extends DpClampView {

    public interface OnTimeChangedListener {
        void onStartChanged(int hours, int minutes);

        void onEndChanged(int hours, int minutes);
    }

    /**
     * 1440 minutes; 1440 is also a valid end, drawn at the same spot as 0.
     */
    private static final int MINUTES_IN_DAY = 24 * 60;
    private static final int STEP_MINUTES = 15;
    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private String day = "";
    private boolean lockEnabled = false;
    private float progress = 0;
    /**
     * Held as floats; moveTo keeps 0 <= startMinutes <= endMinutes <= 1440.
     */
    private float startMinutes = 0;
    private float endMinutes = 0;
    private int dragging = NONE;
    private OnTimeChangedListener onTimeChangedListener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int mainColor = ContextCompat.getColor(context, R.color.main_app_color);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(dpToPx(12));
        trackPaint.setColor(Color.rgb(0xE6, 0xE6, 0xE6));
        // Copies the stroke style and width, so the arc is as thick as the track; only the cap and
        // colour differ.
        arcPaint.set(trackPaint);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(mainColor);
        handlePaint.setColor(mainColor);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        // Null becomes an empty string, so onDraw always has a string to draw.
        this.day = day == null ? "" : day;
        invalidate();
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
        if (lockEnabled) {
            // The locked start is fixed at 00:00; its handle is no longer drawn, and every drag
            // goes to the end handle.
            startMinutes = 0;
        }
        invalidate();
    }

    /**
     * @return the allowed share of the day, 0 to 100
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress, 0, 100);
        invalidate();
    }

    public OnTimeChangedListener getOnTimeChangedListener() {
        return onTimeChangedListener;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        onTimeChangedListener = listener;
    }

    /**
     * Places the end handle; 24 lies on 00:00. Does not report a change.
     */
    public void setEndHours(float hours) {
        // Example: 7.5 hours gives 450 minutes; a value below the start is raised to the start,
        // and 25 hours is held at 1440.
        endMinutes = clamp(hours * 60, startMinutes, MINUTES_IN_DAY);
        invalidate();
    }

    /**
     * Blocks the whole day: both handles at 00:00 and no arc.
     */
    public void setBlockMode() {
        startMinutes = 0;
        endMinutes = 0;
        progress = 0;
        invalidate();
    }

    private float radius() {
        // Half the smaller side minus a 16 dp margin, leaving room for the handles, which sit
        // centred on the circle.
        return Math.min(getWidth(), getHeight()) / 2f - dpToPx(16);
    }

    // 00:00 is at the top (-90 degrees).
    private static float angleOf(float minutes) {
        // Example: 360 minutes (06:00) gives 0 degrees, the right side; 720 gives 90, the bottom,
        // because canvas angles run clockwise.
        return minutes * 360f / MINUTES_IN_DAY - 90;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        if (r <= 0) {
            return;
        }
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, trackPaint);
        if (progress > 0) {
            // The sweep is progress times 3.6 degrees, so 25 percent spans 90 degrees (six hours)
            // clockwise from the start handle.
            canvas.drawArc(oval, angleOf(startMinutes), progress * 3.6f, false, arcPaint);
        }

        // An hour tick every hour, longer every six hours.
        float tick = dpToPx(4);
        for (int h = 0; h < 24; h++) {
            double a = Math.toRadians(angleOf(h * 60));
            // Ticks sit inside the track: each ends one tick length within the track's inner edge
            // and is one tick long, or two at 0, 6, 12 and 18 hours.
            float inner = r - trackPaint.getStrokeWidth() / 2 - (h % 6 == 0 ? 2 * tick : tick) - tick;
            float outer = r - trackPaint.getStrokeWidth() / 2 - tick;
            canvas.drawLine(cx + inner * (float) Math.cos(a), cy + inner * (float) Math.sin(a),
                    cx + outer * (float) Math.cos(a), cy + outer * (float) Math.sin(a), textPaint);
        }

        float handle = trackPaint.getStrokeWidth();
        if (!lockEnabled) {
            drawHandle(canvas, cx, cy, r, startMinutes, handle);
        }
        drawHandle(canvas, cx, cy, r, endMinutes, handle);

        textPaint.setTextSize(r / 4);
        canvas.drawText(day, cx, cy, textPaint);
        textPaint.setTextSize(r / 6);
        // Rounding first turns an end of 479.94 minutes into 8:00; an end of 1440 prints as 24:00.
        int end = Math.round(endMinutes);
        canvas.drawText(String.format(Locale.US, "%d:%02d", end / 60, end % 60), cx, cy + r / 4, textPaint);
    }

    private void drawHandle(Canvas canvas, float cx, float cy, float r, float minutes, float size) {
        double a = Math.toRadians(angleOf(minutes));
        canvas.drawCircle(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), size, handlePaint);
    }

    /**
     * The touched time of day, in 15-minute steps.
     */
    private float minutesAt(float x, float y) {
        // atan2 gives -180 to 180 degrees with 0 at the right; adding 90 puts 0 at the top, and
        // the wrap below moves the top-left quarter from negative values to 270 to 360.
        double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 90;
        if (degrees < 0) {
            degrees += 360;
        }
        // Example: 97.5 degrees is 390 minutes, 26 steps, so 06:30; a touch just left of the top
        // can round to 1440.
        return Math.round(degrees / 360 * MINUTES_IN_DAY / STEP_MINUTES) * STEP_MINUTES;
    }

    private static float distance(float a, float b) {
        // Distance around the dial: 1400 and 30 are 70 minutes apart, not 1370.
        float d = Math.abs(a - b) % MINUTES_IN_DAY;
        return Math.min(d, MINUTES_IN_DAY - d);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float fromCenter = (float) Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f);
                // Only touches within 48 dp of the ring start a drag; returning false leaves the
                // rest of the gesture to other views.
                if (Math.abs(fromCenter - radius()) > dpToPx(48)) {
                    return false;
                }
                float minutes = minutesAt(x, y);
                // Ties go to the end handle, and the lock always picks it. Example: with handles
                // at 120 and 600, a touch at 360 is 240 minutes from each, so END.
                dragging = lockEnabled || distance(minutes, endMinutes) <= distance(minutes, startMinutes) ? END : START;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture away while a handle is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // drag is false, so a tap jumps the handle straight to the touched time without
                // the wrap guard.
                moveTo(minutes, false);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging != NONE) {
                    moveTo(minutesAt(x, y), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float minutes, boolean drag) {
        float current = dragging == END ? endMinutes : startMinutes;
        // A drag across 00:00 stops at the end of the day instead of jumping round the dial.
        if (drag && current > MINUTES_IN_DAY * 3 / 4f && minutes < MINUTES_IN_DAY / 4f) {
            // Example: an end at 1425 dragged past the top to 15 becomes 1440, not 15; the quarter
            // thresholds are 1080 and 360 minutes.
            minutes = MINUTES_IN_DAY;
        } else if (drag && current < MINUTES_IN_DAY / 4f && minutes > MINUTES_IN_DAY * 3 / 4f) {
            minutes = 0;
        }
        if (dragging == END) {
            // The end cannot go below startMinutes, and the start cannot go above endMinutes.
            minutes = clamp(minutes, startMinutes, MINUTES_IN_DAY);
        } else {
            minutes = clamp(minutes, 0, endMinutes);
        }
        // With no change there is no redraw and no callback, so a drag within one step reports
        // nothing.
        if (minutes == current) {
            return;
        }
        if (dragging == END) {
            endMinutes = minutes;
        } else {
            startMinutes = minutes;
        }
        // Example: a start of 360 and an end of 1080 give 720 * 100 / 1440 = 50 percent.
        progress = (endMinutes - startMinutes) * 100f / MINUTES_IN_DAY;
        invalidate();

        if (onTimeChangedListener != null) {
            // An end of 1440 is reported as 24 hours and 0 minutes.
            int total = Math.round(minutes);
            if (dragging == END) {
                onTimeChangedListener.onEndChanged(total / 60, total % 60);
            } else {
                onTimeChangedListener.onStartChanged(total / 60, total % 60);
            }
        }
    }
}
