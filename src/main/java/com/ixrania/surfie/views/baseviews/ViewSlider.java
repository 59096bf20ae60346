/*
 * Moves a view sideways by a fraction of its own width: setX is set to fraction times width, so
 * with a width of 720 px a fraction of -1 gives x = -720 and 0.5 gives x = 360. When the view has
 * no width yet, the fraction is stored and applied just before the next draw.
 */
package com.ixrania.surfie.views.baseviews;

import android.view.View;
import android.view.ViewTreeObserver;

import com.ixrania.surfie.interfaces.ISlidingViewAlgorithm;

public final class ViewSlider implements ISlidingViewAlgorithm
{
    private final View              mView;
    private       float             mXFraction = 0;
    /**
     * Pending pre-draw listener; while it is non-null, further calls only update mXFraction and do
     * not add a second listener.
     */
    private       ViewTreeObserver.OnPreDrawListener mListener;

    public ViewSlider(View view)
    {
        mView = view;
    }

    @Override
    public float getXFraction()
    {
        return mXFraction;
    }

    @Override
    public void setXFraction(final float xFraction)
    {
        mXFraction = xFraction;

        final int width = mView.getWidth();

        if(width == 0)
        {
            // View not measured yet: retry before the next draw
            if (mListener == null)
            {
                mListener = new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw()
                    {
                        // The listener is removed and cleared before retrying, so one that runs
                        // while the width is still 0 can register a fresh one, and the latest
                        // stored fraction is the one applied.
                        mView.getViewTreeObserver().removeOnPreDrawListener(mListener);
                        mListener = null;
                        setXFraction(mXFraction);
                        return true;
                    }
                };

                mView.getViewTreeObserver().addOnPreDrawListener(mListener);
            }
        }
        else
        {
            mView.setX(xFraction * width);
        }
    }
}
