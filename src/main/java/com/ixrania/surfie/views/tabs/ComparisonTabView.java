/*
 * A single comparison tab made of a label and an underline. The underline shows only while the tab
 * is selected, and the tab is built from XML through the attribute constructor.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.ITab;
import com.ixrania.surfie.views.basic.CustomTextView;

public class ComparisonTabView extends LinearLayout implements ITab {
    private final View mUnderline;
    private final CustomTextView mText;

    public ComparisonTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.comparison_tab_view, this);

        mText = findViewById(androidx.media.R.id.text);
        mUnderline = findViewById(R.id.underline);
    }

    @Override
    public void setTabSelected(boolean isSelected) {
        // GONE removes the underline's space, so an unselected tab lays out shorter than a
        // selected one.
        mUnderline.setVisibility(isSelected ? VISIBLE : GONE);
    }

    public void setText(String text){
        mText.setText(text);
    }
}
