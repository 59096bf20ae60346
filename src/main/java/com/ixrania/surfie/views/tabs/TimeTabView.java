/*
 * A time tab built in code with a label and an underline. Selecting it shows the underline and
 * applies the selected text style, and deselecting hides the underline and switches to the
 * unselected style.
 */
package com.ixrania.surfie.views.tabs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.interfaces.ITab;
import com.ixrania.surfie.views.basic.FontedTextView;

public class TimeTabView extends LinearLayout implements ITab {
    private final View mUnderline;
    private final FontedTextView mText;

    public TimeTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.time_tab_view, this);

        mText = findViewById(androidx.media.R.id.text);
        mUnderline = findViewById(R.id.underline);
    }

    @Override
    public void setTabSelected(boolean isSelected) {
        if (isSelected){
            mUnderline.setVisibility(VISIBLE);
            mText.setTextAppearance(getContext(), R.style.SelectedTimeTab);
        } else {
            // INVISIBLE keeps the underline's space, so the tab's height stays the same whether or
            // not it is selected.
            mUnderline.setVisibility(INVISIBLE);
            mText.setTextAppearance(getContext(), R.style.UnselectedTimeTab);
        }
    }

    public void setText(String text){
        mText.setText(text);
    }
}
