package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ComparisonResponseEntity;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.views.basic.CategoryTitleView;
import com.ixrania.surfie.views.tabs.ComparisonTabsView;

import java.util.ArrayList;

/**
 * The mobile comparison aggregator view, responsible for arranging a number of comparison views
 * and handling tab changes globally
 */
public class MobileComparisonAggregateView extends RelativeLayout implements IOnTabChangeListener {

    /**
     * Kept in the same order as the children of mComparisonsLL, so setData can give the i-th view
     * the i-th comparison.
     */
    private final ArrayList<MobileComparisonView> mItems = new ArrayList<MobileComparisonView>();

    private final LinearLayout mComparisonsLL;
    private final ComparisonTabsView mTabs;
    private final CategoryTitleView mTitleView;
    private IOnTabChangeListener mListener;

    /**
     * A stateless constructor
     *
     * @param context the current context
     */
    public MobileComparisonAggregateView(Context context) {
        super(context);
        RelativeLayout.inflate(context, R.layout.mobile_comparison_aggregate_view, this);
        mTabs = findViewById(R.id.tabs);
        // Each constructor resolves the child name from the context it was created with.
        mTabs.setChildName(getChildName(context));
        mComparisonsLL = findViewById(R.id.comparisons);
        mTitleView = findViewById(androidx.media.R.id.title);
    }

    /**
     * A stateless constructor
     *
     * @param context the current context
     */
    public MobileComparisonAggregateView(Context context, AttributeSet aSet) {
        super(context, aSet);
        RelativeLayout.inflate(context, R.layout.mobile_comparison_aggregate_view, this);
        mTabs = findViewById(R.id.tabs);
        mTabs.setChildName(getChildName(context));
        mComparisonsLL = findViewById(R.id.comparisons);
        mTitleView = findViewById(androidx.media.R.id.title);
    }

    /**
     * Extracts the current child name using the IChildDataHolder interface
     *
     * @param context optional parent to query for child name
     * @return the current child name
     */
    private String getChildName(Context context) {
        try {
            // A context that is not an IChildDataHolder throws ClassCastException here. It is
            // logged and replaced by the default child name, resolved with UNKNOWN gender.
            return ((IChildDataHolder) context).getChildName();
        } catch (Exception e) {
            Logger.ex(getClass().getSimpleName(), context.getClass().getSimpleName() + " must " +
                    "implement IChildDataHolder", e);
            return CustomString.byGender(R.array.default_child_name, Gender.UNKNOWN, context
                    .getApplicationContext());
        }
    }

    /**
     * Modifies the number of mobile comparison views in the container, to match the required number
     *
     * @param count the required number
     */
    private void setNumberOfComparisons(int count) {
        // A negative count leaves the current views as they are.
        if (count < 0) return;
        // New views are appended at the end of both the list and the container.
        while (mItems.size() < count) {
            MobileComparisonView current = new MobileComparisonView(getContext());
            mItems.add(current);
            mComparisonsLL.addView(current);
        }
        // Surplus views are removed from the front. For example, with 4 views and a count of 2,
        // the first two go and the last two remain. setData then refills them with comparisons[0]
        // and comparisons[1].
        while (count < mItems.size()) {
            MobileComparisonView current = mItems.get(0);
            mItems.remove(current);
            mComparisonsLL.removeView(current);
        }
    }

    /**
     * Updates all the child items to match the currently holden data and the required display
     * settings
     *
     * @param tab the current tab in focus (0 - usage, 1 - average)
     */
    private void update(int tab) {
        for (MobileComparisonView item : mItems) item.update(tab);
    }

    @Override
    public void onTabChange(int tab) {
        // The external listener is notified before the child views are redrawn for the new tab.
        if (mListener != null) mListener.onTabChange(tab);
        update(tab);
    }

    /**
     * Modifies the category title for this module
     *
     * @param text the new category title
     */
    public void setCategoryTitleText(String text) {
        mTitleView.setText(text);
    }

    /**
     * Sets the aggregator data to prepare for update
     *
     * @param comparisons the mobile comparison data
     */
    public void setData(ComparisonResponseEntity[] comparisons) {
        // Null keeps the current views and data. An empty array removes every view.
        if (comparisons == null) return;
        int comparisonCount = comparisons.length;

        setNumberOfComparisons(comparisonCount);
        for (int i = 0; i < comparisonCount; i++) {
            mItems.get(i).setData(comparisons[i]);
        }

        // The tab already selected is reused, so new data appears in the mode the user is viewing.
        update(mTabs.getTab());
    }

    /**
     * Sets the tab change listener to be invoked on a user interaction
     *
     * @param listener the listener to install
     */
    public void setOnTabChangeListener(IOnTabChangeListener listener) {
        mListener = listener;
    }
}
