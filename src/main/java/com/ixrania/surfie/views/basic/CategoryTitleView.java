/*
 * Text view that applies the CategoryTitle text appearance in both constructors. Because it runs
 * after super, the values in that style replace those from the XML attributes.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.poccadotapps.ixrania.R;

public class CategoryTitleView extends FontedTextView {

    private void appearance() {
        setTextAppearance(getContext(), R.style.CategoryTitle);
    }

    public CategoryTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appearance();
    }

    public CategoryTitleView(Context context) {
        super(context);
        appearance();
    }
}
