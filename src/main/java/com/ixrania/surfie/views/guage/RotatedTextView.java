package com.ixrania.surfie.views.guage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixrania.surfie.utils.Utility;

import java.util.Arrays;

/**
 * A gauge label element which renders multi-line strings, optionally bent
 * glyph by glyph along the gauge path.
 */
public class RotatedTextView extends GaugeBase {
    private String[] tokens; // Labels to render (must be set externally); nullable
    private boolean considerFontMetrics = true; // Adjust label placement considering top/bottom font metrics?
    private boolean bending = false; // Render labels bending along the path as well?
    private int background = 0; // Label background color
    private int padding = 0; // Label background padding
    private float interline = 1; // Line height scale to font size
    private float letterSpacing = 0.1f; // Letter spacing scale (when bending)

    /**
     * obtainLabel always returns this same instance, so a label is valid only until the next
     * obtainLabel call.
     */
    private LabelState reusableLabel = new LabelState(); // Pre-allocated label state

    private Paint backgroundPaint; // label background paint

    /**
     * These scratch vectors and textBounds are overwritten on every draw, so drawing must stay on
     * one thread and not nest.
     */
    private float[] origin = new float[2]; // Temporary vector: label origin point
    private float[] glyphOffset = new float[2]; // Temporary vector: glyph position along the gauge (relative to the path start)
    private float[] pathEnd = new float[2]; // Temporary vector: path end position
    private Rect textBounds = new Rect(); // Temporary rectangle

    public RotatedTextView() {
        Paint paint = getPaint();
        paint.setStrokeWidth(0);
        // The default text size is 52 px. LabelState.load reads it, unless a caller changes the
        // paint.
        paint.setTextSize(52);
        paint.setStyle(Paint.Style.FILL);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        // Color 0 is fully transparent, and drawBackground skips it, so no background is drawn by
        // default.
        backgroundPaint.setColor(background);
    }

    /**
     * 70 dp in pixels. OUTSIDE labels are pushed out by this much in getBaselineOffset.
     */
    public static float getDefaultHeight(Context context) {
        return Utility.convertDpToPixel(70, context);
    }

    /**
     * @return the background color of the labels
     */
    public int getBackground() {
        return background;
    }

    /**
     * @return true if the label should bend along the curve, false if it should render
     * horizontally
     */
    public boolean isBending() {
        return bending;
    }

    /**
     * @return the label background padding (in pixels)
     */
    public int getPadding() {
        return padding;
    }

    /**
     * @return tokens for the labels.
     */
    public String[] getTokens() {
        return tokens;
    }

    /**
     * Sets the label-background color.
     */
    public void setBackground(int value) {
        if (background != value) {
            background = value;
            notifyChange("background", value);
        }
    }

    /**
     * Controls label-bending. A bent label is rendered glyph by glyph along
     * the gauge path; otherwise the label is rendered as a straight line.
     */
    public void setBending(boolean flag) {
        if (bending != flag) {
            bending = flag;
            notifyChange("bending", flag);
        }
    }

    /**
     * Instructs the renderer to account for the top and bottom font metrics
     * when placing the labels.
     */
    public void setConsiderFontMetrics(boolean value) {
        if (considerFontMetrics != value) {
            considerFontMetrics = value;
            notifyChange("considerFontMetrics", value);
        }
    }

    /**
     * Sets the label tokens; the label count follows the number of tokens.
     */
    public void setTokens(String... tokens) {
        // Arrays.equals accepts null on either side; passing equal contents again sends no change
        // notification.
        if (!Arrays.equals(this.tokens, tokens)) {
            this.tokens = tokens;
            if (tokens != null) {
                // The super call is needed because this class's own setLabelCount is a no-op; the
                // label count always tracks tokens.length.
                super.setLabelCount(tokens.length);
            } else {
                super.setLabelCount(0);
            }
            notifyChange("tokens", tokens);
        }
    }

    /**
     * Defines the line-height scaling factor for labels which span several lines.
     * This value is a multiplier on the current font size (height).
     */
    public void setInterline(float interline) {
        if (this.interline != interline) {
            this.interline = interline;
            notifyChange("interline", interline);
        }
    }

    /**
     * Defines the blank space between label glyphs which are rendered bending
     * along path, as a fraction of the text size. Ignored if
     * {@link #setBending(boolean)} is set to false.
     */
    public void setLetterSpacing(float value) {
        if (letterSpacing != value) {
            letterSpacing = value;
            notifyChange("letterSpacing", value);
        }
    }

    /**
     * Defines the pixel width of background padding around the label.
     */
    public void setPadding(int value) {
        if (padding != value) {
            padding = value;
            notifyChange("padding", value);
        }
    }

    /**
     * No-op: the label count is derived from the number of tokens.
     */
    @Override
    public void setLabelCount(int count) {
    }

    @Override
    public void copyTo(GaugeBase other) {
        if (other instanceof RotatedTextView)
            copyTo((RotatedTextView) other);
        else
            super.copyTo(other);
    }

    @Override
    public void drawLabels(Canvas canvas, GaugeState range) {
        LabelState lbl = (LabelState) range;
        // Null or empty tokens draw nothing, neither background nor text.
        if (lbl.token != null && lbl.token.length() > 0) {
            // The background goes first so the text is painted over it.
            drawLabel(canvas, lbl, true); // Draw background
            drawLabel(canvas, lbl, false); // Draw label
        }
    }

    @Override
    protected LabelState obtainLabel(int range, int draw) {
        reusableLabel.load(this, range, draw);
        return reusableLabel;
    }


    /**
     * Draws either the backgrounds or the text of every line of a label.
     */
    private void drawLabel(Canvas canvas, LabelState label, boolean background) {
        computePoint(label.x, origin);

        // The result is the shared textBounds. It is read on the next line, before
        // getBaselineOffset measures again and overwrites it.
        Rect rect = measureTextBounds(label.token);

        String[] lines = splitLines(label.token);
        float rawLineHeight = rect.height() / (float) lines.length;

        // getFontOffset returns a negative metric for INSIDE and a positive one for OUTSIDE.
        // Subtracting it moves INSIDE labels down and OUTSIDE labels up.
        float dy = getBaselineOffset(label) - getFontOffset(label);

        getPaint().setTextSize(label.textSize);
        // This local hides the padding field. It is the extra gap per line, (interline - 1) ×
        // size. For example, interline 1.5 and size 52 give 26 px.
        float padding = this.interline * label.textSize - label.textSize;
        float chunkHeight = rawLineHeight + padding;

        backgroundPaint.setColor(this.background);

        for (String line : lines) {

            // Bent lines are positioned by distance along the path (label.x + dx). Straight lines
            // use the point computed into origin.
            if (label.bending) {
                float dx = getAlignOffset(line);
                // Bent lines are drawn one chunkHeight lower than straight lines at the same dy.
                drawRotatedText(canvas, line, label.x + dx, dy + chunkHeight, label.bendAngle, background);
            } else {
                drawLine(canvas, line, origin[0], origin[1] + dy, label.straightAngle, background);
            }

            dy += chunkHeight;

        }
    }

    /**
     * Draws a single straight line of text (or its background) rotated by the given angle.
     */
    private void drawLine(Canvas canvas, String token, float dx, float dy, float deg, boolean drawBackground) {
        Rect rect = measureTextBounds(token);

        // rect is (0,0,w,h), so dyp is h/2. The rotation pivots around the vertical middle of the
        // text box above the baseline.
        int dyp = rect.centerY();
        canvas.save();

        canvas.rotate(deg, dx, dy - dyp);
        if (drawBackground) {
            dx += getAlignOffset(token);
            // For CENTER or RIGHT alignment the background box moves down by the full height h.
            // For LEFT it stays put.
            dy += getPaint().getTextAlign() == Paint.Align.LEFT ? 0 : dyp * 2; // we have to stay in the center of rect
            rect.offset((int) dx, (int) dy);
            drawBackground(canvas, rect, 0);
        } else {
            Paint paint = getPaint();
            canvas.drawText(token, dx, dy, paint);
        }

        canvas.restore();
    }

    /**
     * Renders a string glyph by glyph bent along the current path.
     */
    private void drawRotatedText(Canvas canvas, String token, float dx, float dy, float deg, boolean drawBackground) {
        Paint paint = getPaint();
        // Each glyph is drawn at its own left edge, so alignment is forced to LEFT here and
        // restored after the loop.
        Paint.Align place = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        // Bold stays set on the shared paint after this call returns, and later measurements use
        // it.
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Every glyph box gets the height of the whole line, so the per-glyph backgrounds line up
        // evenly.
        int h = measureSubstring(token, 0, token.length()).height();
        float ls = getLetterSpacingPx();

        float len = getPath().getLength();
        // This also fills pathEnd. Glyphs past the end of the path are placed along the end
        // tangent.
        float endAngle = computeAngle(len, pathEnd); // End position
        int last = token.length();
        for (int i = 0; i < last; ) {
            // Extract glyph
            canvas.save();
            char ch = token.charAt(i++);
            // bounds is the shared textBounds and is overwritten on each iteration.
            Rect bounds = measureSubstring(token, i - 1, i);
            bounds.top = bounds.bottom - h;

            // Rotate canvas to the glyph;
            if (dx < 0) {
                bounds.offset((int) (origin[0] + dx), (int) (origin[1] + dy));
            } else if (getPath().sampleAt(dx) != null) { // Glyph lies on the path
                canvas.rotate(-deg, origin[0], origin[1]); // unrotate gauge
                float r = computeAngle(dx, glyphOffset); // The label is rendered on path - we need the origin point
                canvas.rotate(r, glyphOffset[0], glyphOffset[1]); // rotate to the glyph position
                bounds.offset((int) (glyphOffset[0]), (int) (glyphOffset[1] + dy));
            } else { // Position beyond path; render along the ending tangent

                // The overrun past the end continues straight along the tangent. For example, len
                // 300 and dx 320 place the glyph 20 px past pathEnd.
                bounds.offset((int) (pathEnd[0] + dx - len), (int) (pathEnd[1] + dy));
                canvas.rotate(endAngle, pathEnd[0], pathEnd[1]);
            }

            if (drawBackground) {
                drawBackground(canvas, bounds, ls);
            } else {
                drawChar(canvas, ch, bounds);
            }

            // The pen advances by the glyph width plus the spacing.
            dx += bounds.width() + ls;
            canvas.restore();
        }
        paint.setTextAlign(place);
    }

    private void drawChar(Canvas canvas, char ch, Rect bounds) {
        Paint paint = getPaint();
        // bounds.top is used as the text baseline.
        canvas.drawText(Character.toString(ch), bounds.left, bounds.top, paint);
    }

    private float getLetterSpacingPx() {
        // The spacing is at least 1 px. For example, size 52 × 0.1 gives 5.2 px.
        return Math.max(getPaint().getTextSize() * letterSpacing, 1);
    }

    private void drawBackground(Canvas canvas, Rect b, float ls) {
        // A fully transparent background color skips drawing.
        if (backgroundPaint.getColor() == 0)
            return;

        // The full box height moves the rectangle up by one height. For example, b=(10,0,30,20),
        // padding 4 and ls 5.2 give (4.8,-24,35.2,4).
        float half = b.height();
        float l = b.left - (padding + ls / 2);
        float t = b.top - half - padding;
        float r = b.right + (ls / 2 + padding);
        float btm = b.bottom - half + padding;

        canvas.drawRect(l, t, r, btm, backgroundPaint);
    }

    private float getBaselineOffset(LabelState lbl) {
        int lines = countLines(lbl.token);
        Rect rect = measureTextBounds(lbl.token);

        // Integer height per line. The token must split into at least one line; zero lines makes
        // this division throw ArithmeticException.
        int r = rect.height() / lines;
        float baseline = 0;

        // For example, two lines totalling 60 px give r=30. MIDDLE returns 0; OUTSIDE returns -30
        // minus the 70 dp default height. Any other placement returns 0.
        if (lbl.placement == GaugeNode.LabelPlacement.MIDDLE)
            return r - rect.height() / 2f;
        else if (lbl.placement == GaugeNode.LabelPlacement.OUTSIDE)
            return r - rect.height() - getDefaultHeight(getContext());

        return baseline;
    }

    private float getAlignOffset(String token) {
        Paint.Align align = getPaint().getTextAlign();
        if (align == Paint.Align.LEFT)
            return 0;
        float l = measureWidth(token);
        // When bending, spacing is added for the length − 1 gaps between glyphs. For example, 4
        // glyphs add 3 × spacing.
        if (isBending() && token.length() > 1)
            l += getLetterSpacingPx() * (token.length() - 1);

        float m = 0;
        switch (align) {
            case LEFT:
                m = 0;
                break;
            case CENTER:
                m = -l / 2f;
                break;
            case RIGHT:
                m = -l;
                break;
        }
        return m;
    }

    /**
     * Returns 0 for MIDDLE or when font metrics are disabled.
     */
    private float getFontOffset(LabelState lbl) {
        if (!considerFontMetrics)
            return 0;

        float metrics = 0;
        Paint paint = getPaint();
        if (lbl.placement == GaugeNode.LabelPlacement.OUTSIDE) {
            metrics = paint.getFontMetrics().bottom;
        } else if (lbl.placement == GaugeNode.LabelPlacement.INSIDE) {
            metrics = paint.getFontMetrics().top;
        }
        return metrics;
    }

    /**
     * Width is the widest line and height is the sum of line heights. A null or empty token yields
     * (0,0,0,0). The returned rect is shared.
     */
    private Rect measureTextBounds(String token) {
        String[] lines = splitLines(token);

        Paint paint = getPaint();
        int w = 0;
        int h = 0;
        for (String s : lines) {
            paint.getTextBounds(s, 0, s.length(), textBounds);
            if (w < textBounds.width())
                w = textBounds.width();
            h += textBounds.height();
        }

        textBounds.set(0, 0, w, h);
        return textBounds;
    }

    private Rect measureSubstring(String token, int i0, int i1) {
        Paint paint = getPaint();
        paint.getTextBounds(token, i0, i1, textBounds);
        return textBounds;
    }

    private String[] splitLines(String token) {
        // String.split drops trailing empty lines, so "a\n" yields one line.
        return token != null && token.length() != 0 ? token.split("\\n") : new String[0];
    }

    private int countLines(String token) {
        return splitLines(token).length;
    }

    private int measureWidth(String token) {
        return measureSubstring(token, 0, token.length()).width();
    }

    public void copyTo(RotatedTextView to) {
        super.copyTo(to);
        // The target gets its own copy of the array. Null tokens leave the target's tokens
        // unchanged.
        if (tokens != null)
            to.setTokens(tokens.clone());
        to.setBending(bending);
        to.setConsiderFontMetrics(considerFontMetrics);
        to.setBackground(background);
        to.setPadding(padding);
        to.setInterline(interline);
        to.setLetterSpacing(letterSpacing);
    }

    /**
     * State of a single label.
     */
    public class LabelState extends GaugeState {
        public boolean bending; // Label bending
        public String token; // Label's token to render
        public float textSize; // Text size

        /**
         * Fills the label state from the gauge for the given range and draw index.
         *
         * @param range range specification
         * @param draw  draw specification
         */
        public void load(RotatedTextView gauge, int range, int draw) {
            super.fill(gauge, range, draw);

            bending = gauge.isBending();

            textSize = gauge.getPaint().getTextSize();
            token = null;

            String[] tks = gauge.getTokens();
            if (tks != null)
                if (draw > 0 && draw <= tks.length)
                    token = tks[draw - 1];
        }
    }
}
