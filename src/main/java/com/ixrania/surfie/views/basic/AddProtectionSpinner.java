/*
 * Wraps a spinner with a hint label that shows in its place while nothing is chosen. Items come
 * from the android:entries attribute, plus one extra empty item that the private Adapter hides
 * from the list by reporting one fewer item. Selecting that hidden position means "unselected":
 * the constructor starts there, setUnselected returns there, and isAnythingSelected compares
 * against it. Real selections swap the hint for the spinner and are forwarded to the listener set
 * through setOnItemSelectedListener. getMinimumAge maps the selected position onto a parallel
 * integer array resource.
 */
package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AddProtectionSpinner extends LinearLayout {

    private final AppCompatSpinner mSpinner;
    private final TextView mHint;

    /**
     * Outside callback; it gets onItemSelected only for real items, never for the hidden empty
     * one.
     */
    private AdapterView.OnItemSelectedListener mListener;
    /**
     * Stays false unless entries were supplied, so tap handling is wired only when the spinner has
     * items.
     */
    private boolean mIsSpinnerEnabled;
    private Adapter mAdapter;

    public AddProtectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The inflated layout must contain the spinner, hint and arrow ids looked up below.
        inflate(context, R.layout.add_protection_spinner, this);

        mSpinner = findViewById(R.id.spinner);
        mHint    = findViewById(R.id.hint);

        if (attrs != null) {

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AddProtectionSpinner);
            String hint = array.getString(R.styleable.AddProtectionSpinner_android_hint);
            // The hint is not set in the layout editor preview.
            if (hint != null && !isInEditMode()) {
                mHint.setText(hint);
            }
            // -1 marks a missing entries attribute, which leaves mAdapter null and the spinner
            // empty.
            int entries = array.getResourceId(R.styleable.AddProtectionSpinner_android_entries, -1);
            if (entries != -1) {
                // An extra empty item at the end stands for "nothing selected"
                List<String> list = new ArrayList<>(Arrays.asList(getResources().getStringArray(entries)));
                list.add("");
                mAdapter = new Adapter(context, R.layout.gender_spinner_item, list.toArray(new String[0]));
                mAdapter.setDropDownViewResource(R.layout.gender_spinner_dropdwon_item);
                mSpinner.setAdapter(mAdapter);
                // With three entries the list holds four strings and getCount() is 3, so position
                // 3 is the hidden empty item: the view starts unselected and shows the hint.
                mSpinner.setSelection(mAdapter.getCount());

                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position equal to the reported count is the empty item; INVISIBLE
                        // keeps the spinner's space in the layout while the hint is shown.
                        if (position == mAdapter.getCount()) {
                            mSpinner.setVisibility(INVISIBLE);
                            mHint.setVisibility(VISIBLE);
                        } else {
                            mSpinner.setVisibility(VISIBLE);
                            mHint.setVisibility(GONE);

                            if (mListener != null)
                                mListener.onItemSelected(parent, view, position, id);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        if (mListener != null) {
                            mListener.onNothingSelected(parent);
                        }
                    }
                });

                mIsSpinnerEnabled = array.getBoolean(R.styleable.AddProtectionSpinner_android_enabled, true);
            }

            array.recycle();
        }

        // Taps on the arrow or anywhere on this layout open the spinner's dropdown.
        if (mIsSpinnerEnabled) {
            OnClickListener listener = view -> mSpinner.performClick();
            findViewById(R.id.arrow).setOnClickListener(listener);
            setOnClickListener(listener);
        }
    }

    /**
     * Returns 0 when there are no entries, or when indexing the array fails, for example with the
     * unselected hidden position if the array has no value at that index; the exception is logged.
     */
    public int getMinimumAge() {
        if (mAdapter != null) {
            try {
                Resources resources = getContext().getApplicationContext().getResources();
                return resources.getIntArray(R.array.family_device_ages_minimum_age)[mSpinner.getSelectedItemPosition()];
            } catch (Exception e) {
                Logger.ex(AddProtectionSpinner.class.getSimpleName(), "getMinimumAge():", e);
                return 0;
            }
        } else {
            return 0;
        }
    }

    public boolean isAnythingSelected() {
        if (mAdapter == null)
            return false;

        // True only when the selection is a real item, not the trailing empty one.
        return mSpinner.getSelectedItemPosition() != mAdapter.getCount();
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedPosition(int position) {
        mSpinner.setSelection(position);
    }

    public void setUnselected() {
        mSpinner.setSelection(mAdapter.getCount());
    }

    // Hides the trailing empty item from the list
    private static final class Adapter extends ArrayAdapter<String> {

        public Adapter(Context context, int resource,  String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return super.getCount() - 1;
        }
    }
}
