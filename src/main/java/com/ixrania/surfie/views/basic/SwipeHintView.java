package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.poccadotapps.ixrania.R;

/**
 * Swipe hint view used to indicate that the user can swipe a list.
 */
public class SwipeHintView extends AppCompatImageView {

    /**
     * Constructor.<br>
     *
     * @param context the context
     */
    public SwipeHintView(Context context) {
        super(context);
        setImageResource(R.drawable.swipe_hint_left_arrow);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Each draw restores full opacity, so the fade set in setTranslationX lasts only until the
        // next draw.
        setAlpha(1.0f);
    }

    @Override
    public void setTranslationX(float translationX) {

        super.setTranslationX(translationX);

        // Expects the parent to be a View with a non-zero width. Opacity falls linearly with
        // distance, e.g. a width of 400 and a translation of -100 give 0.75.
        float width = ((View) getParent()).getWidth();

        setAlpha((width - Math.abs(translationX)) / width);

    }
}
