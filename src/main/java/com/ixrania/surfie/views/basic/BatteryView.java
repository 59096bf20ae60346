/*
 * Text view that shows a battery percentage as text such as "45%" with a level icon on its right.
 * setPercent accepts 0 to 100 and updates the text, then the icon. Both constructors apply the
 * same wrap-content layout params, Battery style and icon padding.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.poccadotapps.ixrania.R;

public class BatteryView extends FontedTextView {

    /**
     * Until setPercent is called, no text or icon is set from this value.
     */
    private int mPercent = 0;

    private void drawing() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId(), 0);
    }

    /**
     * Maps the percentage to one of six icons: 0 gives battery_0, 1 to 20 battery_1, and so on up
     * to 81 to 100 for battery_5. For example, 45 falls through to battery_3.
     */
    private int resId() {

        if (mPercent == 0)
            return R.drawable.battery_0;
        if (mPercent <= 20)
            return R.drawable.battery_1;
        if (mPercent <= 40)
            return R.drawable.battery_2;
        if (mPercent <= 60)
            return R.drawable.battery_3;
        if (mPercent <= 80)
            return R.drawable.battery_4;
        return R.drawable.battery_5;
    }

    private void text() {
        setText(new StringBuilder().append(mPercent).append("%"));
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setTextAppearance(getContext(), R.style.Battery);
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.battery_text_drawing_distance));
    }

    public void setPercent(int percent) {

        // Values outside 0 to 100 are ignored, keeping the previous text and icon.
        if (percent < 0 || percent > 100)
            return;

        mPercent = percent;

        text();
        drawing();
    }

    public BatteryView(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setTextAppearance(getContext(), R.style.Battery);
        setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.battery_text_drawing_distance));
    }
}
