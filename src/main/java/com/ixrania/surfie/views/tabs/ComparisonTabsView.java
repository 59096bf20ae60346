/*
 * A horizontal strip of two comparison tabs, the child's own and an "others" tab. Both are handed
 * to a TabsAlgo, which tracks the selected tab and reports changes to the listener set through
 * setListener. The "others" tab has a fixed label and is disabled, while the child tab's label is
 * set later by name.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.views.baseviews.ITabsAlgo;
import com.ixrania.surfie.views.baseviews.TabsAlgo;

import java.util.ArrayList;

public class ComparisonTabsView extends LinearLayout {
    private final ITabsAlgo<ComparisonTabView> mAlgo;

    public ComparisonTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.comparison_tabs_view, this);

        mAlgo = new TabsAlgo<>();
        ArrayList<ComparisonTabView> tabs = new ArrayList<ComparisonTabView>();
        // The child tab is added first, so it holds position 0 in the list given to TabsAlgo, and
        // "others" holds position 1.
        tabs.add((ComparisonTabView) findViewById(R.id.child_tab));
        ComparisonTabView others = findViewById(R.id.others_tab);
        others.setText(context.getResources().getString(R.string.others));
        others.setEnabled(false);
        tabs.add(others);
        mAlgo.setTabs(tabs);
    }

    /**
     * Passes through whatever tab TabsAlgo reports as current.
     */
    public int getTab(){
        return mAlgo.getTab();
    }

    /**
     * Looks up the child tab again on each call instead of keeping a field for it.
     */
    public void setChildName(String childName){
        ((ComparisonTabView) findViewById(R.id.child_tab)).setText(childName);
    }

    public void setListener(IOnTabChangeListener listener){
        mAlgo.setListener(listener);
    }
}
