package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shrinks its text to fit its bounds (see AutoResizeAlgo). Views made from XML
 * resize; in code the boolean constructor argument decides.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Null while the TextView constructor runs, since it already sets text and sizes.
     */
    private IAutoResizeAlgo mAlgo;

    /**
     * True while the algorithm itself changes the text size, so that only outside changes are
     * taken as the new original size.
     */
    private boolean mResizing;

    public CustomTextView(Context context, boolean resize) {
        super(context);
        init(resize);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(true);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(true);
    }

    protected CustomTextView(Context context, AttributeSet attrs, boolean resize) {
        super(context, attrs);
        init(resize);
    }

    private void init(boolean resize) {
        mAlgo = new AutoResizeAlgo(this);
        if (resize) {
            mAlgo.enable();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAlgo != null) {
            mResizing = true;
            mAlgo.layout(changed, left, top, right, bottom);
            mResizing = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mAlgo != null) {
            mAlgo.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mAlgo != null) {
            boolean resizing = mResizing;
            mResizing = true;
            mAlgo.onTextChanged();
            mResizing = resizing;
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (mAlgo != null && !mResizing) {
            mAlgo.setTextSize();
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (mAlgo != null) {
            mAlgo.setTextSize();
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        if (mAlgo != null) {
            mAlgo.setLineSpacing(add, mult);
        }
    }

    public void setMinTextSize(float minTextSize) {
        mAlgo.setMinTextSize(minTextSize);
    }
}
