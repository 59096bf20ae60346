/*
 * Builds a SlidingLinearLayout filled from the child form layout resource and stacks its children
 * vertically.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.baseviews.SlidingLinearLayout;

public class ChildFormView extends SlidingLinearLayout{

    public ChildFormView(Context context, ViewGroup parent) {
        super(context);
        // With this as root, the inflated views attach directly to this view.
        inflate(context, R.layout.child_form_fragment,this);
        setOrientation(VERTICAL);
    }
}
