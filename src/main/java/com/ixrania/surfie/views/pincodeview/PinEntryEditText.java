package com.ixrania.surfie.views.pincodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A PIN field drawn as one slot per digit: an underline for each slot and the typed character (a
 * dot when the input type is a password) centred above it. The slot count is the maximum length.
 */
public class PinEntryEditText extends AppCompatEditText {

    private static final String MASK = "\u25CF";
    private static final int DEFAULT_MAX_LENGTH = 4;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint();
    private int mMaxLength = DEFAULT_MAX_LENGTH;
    private float mSpace;

    public PinEntryEditText(Context context) {
        super(context);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mSpace = 16 * density;
        mLinePaint.setStrokeWidth(2 * density);
        setBackground(null);
        setCursorVisible(false);
        setMaxLength(DEFAULT_MAX_LENGTH);
    }

    /**
     * Sets the number of slots; longer text is cut to it.
     */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMaxLength <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int available = getWidth() - left - getPaddingRight();
        float slot = (available - mSpace * (mMaxLength - 1)) / mMaxLength;
        float bottom = getHeight() - getPaddingBottom();

        mTextPaint.set(getPaint());
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The slots turn red while an error is set.
        mLinePaint.setColor(getError() != null ? Color.RED : getCurrentTextColor());

        Editable text = getText();
        int length = text == null ? 0 : Math.min(text.length(), mMaxLength);
        boolean masked = getTransformationMethod() instanceof PasswordTransformationMethod;
        for (int i = 0; i < mMaxLength; i++) {
            float start = left + i * (slot + mSpace);
            canvas.drawLine(start, bottom, start + slot, bottom, mLinePaint);
            if (i < length) {
                String ch = masked ? MASK : String.valueOf(text.charAt(i));
                canvas.drawText(ch, start + slot / 2, bottom - mSpace / 2, mTextPaint);
            }
        }
    }
}
