package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal scroller holding one row of items.
 */
public class HorizontalScrollItemView extends AwareHorizontalScrollView {

    private final LinearLayout mItems;

    public HorizontalScrollItemView(Context context) {
        this(context, null);
    }

    public HorizontalScrollItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends the item at the end of the row.
     */
    public void addItem(View item) {
        mItems.addView(item);
    }
}
