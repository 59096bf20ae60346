/*
 * Spinner that tells its listener about a selection even when the chosen position is already the
 * selected one. Both setSelection overloads check, before delegating to the superclass, whether
 * the requested position matches the current one; only in that case do they call the listener
 * themselves with the selected view and item id.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class QuestionSpinner extends AppCompatSpinner {

    public QuestionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuestionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionSpinner(Context context) {
        super(context);
    }

    @Override
    public void setSelection(int position) {
        // This must be read before super.setSelection, because afterwards the position always
        // matches and every call would fire the listener.
        final boolean publishEvent = (position == getSelectedItemPosition());

        super.setSelection(position);

        if (publishEvent && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {

        final boolean publishEvent = (position == getSelectedItemPosition());

        super.setSelection(position, animate);

        if (publishEvent && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

}
