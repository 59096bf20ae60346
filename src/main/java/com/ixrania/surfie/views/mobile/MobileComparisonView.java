package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.HorizontalBarView;
import com.ixrania.surfie.views.basic.TimeTextView;

/**
 * The mobile comparison view, to be displayed in a stack
 */
public class MobileComparisonView extends RelativeLayout {

    private ComparisonResponseEntity mData;
    private FontedTextView mTopText;
    private TimeTextView mBottomText;
    private HorizontalBarView mUpperBar;
    private HorizontalBarView mLowerBar;

    /**
     * A stateless constructor
     *
     * @param context the current context
     */
    public MobileComparisonView(Context context) {
        super(context);
        init();
    }

    /**
     * A stateless constructor
     *
     * @param context       the current context
     * @param attributeSets xml attributes
     */
    public MobileComparisonView(Context context, AttributeSet attributeSets) {
        super(context, attributeSets);
        init();
    }

    /**
     * Performs view initialization
     */
    private void init() {
        MobileComparisonView.inflate(getContext(), R.layout.comparison_view, this);
        mTopText = findViewById(R.id.top_text);
        mBottomText = findViewById(R.id.bottom_text);
        mBottomText.setNumbersAppearance(R.style.ComparisonTimeNumbers);
        mBottomText.setWordsAppearance(R.style.ComparisonTimeText);
        mBottomText.setMinTextSize(5);
        mUpperBar = findViewById(R.id.upper_bar);
        mUpperBar.setBarWhite();
        mLowerBar = findViewById(R.id.lower_bar);
        mLowerBar.setBarBlue();
    }

    /**
     * Sets the lower bar percentage width
     *
     * @param percent width in percentage
     */
    private void setLowerBarPercent(int percent) {
        mLowerBar.setBarPercent(percent);
    }

    /**
     * Sets the top category title text
     *
     * @param text the text to set
     */
    private void setText(String text) {
        mTopText.setText(text);
    }

    /**
     * Sets the bottom time display correctly
     *
     * @param minutes the amount of minutes to show
     */
    private void setTime(int minutes) {
        mBottomText.setTimeShortFormat(minutes);
    }

    /**
     * Sets the upper bar percentage width
     *
     * @param percent width in percentage
     */
    private void setUpperBarPercent(int percent) {
        mUpperBar.setBarPercent(percent);
        // Only exactly 0 hides the bar. Any other value, including a negative one, shows it.
        if (percent == 0) mUpperBar.setVisibility(View.GONE);
        else mUpperBar.setVisibility(View.VISIBLE);
    }

    /**
     * Modifies the data held within this module, to prepare it for update
     *
     * @param data the new comparison data
     */
    public void setData(ComparisonResponseEntity data) {
        mData = data;
    }

    /**
     * Updates the view with the current data according to the current display settings
     *
     * @param tab the current tab in focus (0 - usage, 1 - average)
     */
    public void update(int tab) {
        // Before setData is called, update does nothing.
        if (mData == null) return;

        // TEXT
        String text = mData.getCategory().getString(getContext());
        setText(text);

        // DATA
        boolean usageTab = tab == 0;
        int average = mData.getAverage();
        int usage = mData.getUsage();

        // Tab 0 shows usage. Any other tab value shows the average.
        int time = usageTab ? usage : average;

        setTime(time);

        // The upper bar is always zeroed here, which hides it.
        setUpperBarPercent(0);
        // Usage as an integer percentage of the average: usage 45 with average 60 gives 75. Usage
        // 90 with average 60 gives 150, so values above 100 pass through. A zero average yields 0
        // instead of dividing by zero.
        int percent = (average != 0) ? (100 * usage) / average : 0;
        setLowerBarPercent(percent);
    }
}
