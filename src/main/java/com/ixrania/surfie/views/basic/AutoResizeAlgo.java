package com.ixrania.surfie.views.basic;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * This class provides the actual auto-resize functionality
 */
class AutoResizeAlgo implements IAutoResizeAlgo {

    // Our ellipse string
    private static final String        mEllipsis      = "...";
    /**
     * Text sizes here are pixels, since sizes are applied with COMPLEX_UNIT_PX.
     */
    private static final float         MIN_TEXT_SIZE = 10;

    // Minimum text size for this text view
    private       float              mMinTextSize;
    // Maximum text size for this text view
    private       float              mMaxTextSize;
    // Original text size
    private       float              mTextSize;
    // Flag for text and/or size changes to force a resize
    private       boolean            mNeedsResize;
    private       boolean            mAddEllipsis;
    private       float              mSpacingMult;
    private       float              mSpacingAdd;
    // Text view to auto-resize
    private final TextView           mTextView;
    // Text resize listener
    private       OnTextResizeListener mTextResizeListener;
    // Enables resizing
    private       boolean            mEnableAlgo    = false;

    /**
     * Interface definition for a callback to be invoked when the text size has
     * changed.
     */
    interface OnTextResizeListener {

        /**
         * Called after the text size is changed.
         *
         * @param textView caller
         * @param oldSize  old text size
         * @param newSize  new text size
         */
        void onTextResize(TextView textView, float oldSize, float newSize);
    }

    /**
     * Takes the view's text size at creation as the starting size. Nothing resizes until enable()
     * is called.
     */
    AutoResizeAlgo(TextView textView) {

        mNeedsResize = false;
        mAddEllipsis = true;
        mMinTextSize = MIN_TEXT_SIZE;
        mMaxTextSize = 0.0f;
        mSpacingMult = 1.0f;
        mSpacingAdd  = 0.0f;

        mTextView = textView;
        mTextSize = mTextView.getTextSize();
    }

    /**
     * Measures on a copy of the paint, so the view's own text size is left unchanged.
     */
    private int getTextHeight(CharSequence source, TextPaint paint, int width, float textSize) {

        // Update the text paint object
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSize);

        // Measure using a static layout
        StaticLayout layout = new StaticLayout(source, textPaint, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    private void resizeText(int width, int height) {

        // Get the text view's properties
        CharSequence text = mTextView.getText();
        // No need to do anything with an empty string or if the height is invalid
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || mTextSize == 0) {
            return;
        }
        // Save the current text size and start from there
        TextPaint textPaint     = mTextView.getPaint();
        float     oldTextSize   = textPaint.getTextSize();
        // A positive maximum caps the starting size; zero means no cap.
        float     targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize, mMaxTextSize) : mTextSize;
        int       textHeight    = getTextHeight(text, textPaint, width, targetTextSize);

        // Until we either fit within our text view or we had reached our minimum text size, incrementally try smaller sizes
        while (textHeight > height && targetTextSize > mMinTextSize) {
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        }

        // Ellipsize text
        if (mAddEllipsis && targetTextSize == mMinTextSize && textHeight > height) {

            // Render the static layout
            TextPaint textPaint2  = new TextPaint(textPaint);
            textPaint2.setTextSize(targetTextSize);
            StaticLayout layout = new StaticLayout(text, textPaint2, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);

            // Check that we have a least one line of rendered text
            if (layout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut off, we must trim up to the previous line
                int    line  = layout.getLineForVertical(height) - 1;
                // If the text would not even fit on a single line, clear it
                if (line < 0) {
                    mTextView.setText("");
                }
                // Otherwise, trim to the previous line and add an ellipsis
                else {

                    int start    = layout.getLineStart(line);
                    int end      = layout.getLineEnd(line);
                    float v      = layout.getLineWidth(line);
                    float ellipseWidth = textPaint2.measureText(mEllipsis);
                    // Trim characters off until we have enough room to draw the ellipsis
                    while (width < v + ellipseWidth) {
                        v = textPaint2.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    mTextView.setText( text.subSequence(0, end) + mEllipsis);
                }
            }
        }
        // Applied even when the text still overflows at the minimum size.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(mSpacingAdd, mSpacingMult);
        if (mTextResizeListener != null) {
            mTextResizeListener.onTextResize(mTextView, oldTextSize, targetTextSize);
        }
        // Cleared so that later layout passes skip resizing until the size or text changes again.
        mNeedsResize = false;
    }

    public void enable() {
        mEnableAlgo = true;
    }

    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }

    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    public float getMinTextSize() {
        return mMinTextSize;
    }

    public void layout(boolean changed, int l, int t, int r, int b) {

        // All resizing is skipped until enable(); setters still store their values.
        if (!mEnableAlgo) {
            return;
        }
        if (changed || mNeedsResize) {
            // The available area leaves out compound padding, including any compound drawables.
            resizeText(r - l - mTextView.getCompoundPaddingLeft() - mTextView.getCompoundPaddingRight(), b - t - mTextView.getCompoundPaddingBottom() - mTextView.getCompoundPaddingTop());
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (!mEnableAlgo) {
            return;
        }
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
    }

    /**
     * Sets the flag even while disabled; layout() still checks mEnableAlgo before using it.
     */
    public void onTextChanged() {
        mNeedsResize = true;
        // Since this view may be reused, it is good to reset the text size
        resetTextSize();
    }

    public void resetTextSize() {

        if (!mEnableAlgo) {
            return;
        }
        // Restores the original size and makes it the maximum, replacing any maximum set earlier.
        if (mTextSize > 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mMaxTextSize = mTextSize;
        }
    }

    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    public void setLineSpacing(float add, float mult) {

        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    public void setMaxTextSize(float maxTextSize) {

        // Stored even while disabled, so it applies once enable() is called.
        mMaxTextSize = maxTextSize;
        if (!mEnableAlgo) {
            return;
        }
        mTextView.requestLayout();
        mTextView.invalidate();
    }

    public void setMinTextSize(float minTextSize) {

        mMinTextSize = minTextSize;
        if (!mEnableAlgo) {
            return;
        }
        mTextView.requestLayout();
        mTextView.invalidate();
    }

    /**
     * @param listener auto-resize text size listener
     */
    public void setOnResizeListener(OnTextResizeListener listener) {
        mTextResizeListener = listener;
    }

    /**
     * Re-reads the view's current size as the original; call this after changing the size from
     * outside.
     */
    public void setTextSize() {
        mTextSize = mTextView.getTextSize();
    }
}
