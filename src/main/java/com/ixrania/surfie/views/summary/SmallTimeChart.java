/*
 * Draws a percentage as a circular progress ring with a matching text label. setData turns an
 * integer percent into the 0–1 fraction the ring uses, and writes the same number with a smaller
 * percent sign.
 */
package com.ixrania.surfie.views.summary;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.poccadotapps.ixrania.R;

public class SmallTimeChart extends RelativeLayout {

    private static final float PERCENT_SYMBOL_SCALE = 0.7f;

    private final HoloCircularProgressBar mBar;
    private final TextView mPercentText;

    public SmallTimeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.small_time_chart, this);

        mBar = findViewById(R.id.bar);
        mPercentText = findViewById(R.id.percent_text);
    }

    public void setData(int percent){
        // Divides as floats. For example, 45 becomes 0.45, which sets both the ring fill and its
        // marker. Values over 100 are passed on unchanged as fractions above 1.
        float value = (float) percent / 100;
        mBar.setMarkerProgress(value);
        mBar.setProgress(value);

        final SpannableStringBuilder span = new SpannableStringBuilder(String.valueOf(percent));
        span.append("%");
        // Scales only the last character, the "%", to 0.7 of the text size, so "45%" keeps
        // full-size digits.
        span.setSpan(new RelativeSizeSpan(PERCENT_SYMBOL_SCALE), span.length() - 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mPercentText.setText(span);
    }
}
