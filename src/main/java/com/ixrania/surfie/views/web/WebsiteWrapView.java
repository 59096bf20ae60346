/*
 * Wraps a WebsiteView in a frame that carries the card background and passes every IWebsiteView
 * call straight to it. A touch listener set on the wrapper is stored and also receives the inner
 * card's touches, reported with the wrapper as the source view. This way, gesture handling sees a
 * single card view. Clicks run the wrapper's own handling first and then the inner card's.
 */
package com.ixrania.surfie.views.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.StackedCardTouchListener;

@SuppressLint("ViewConstructor")
public class WebsiteWrapView extends FrameLayout implements IWebsiteView
{
    private final WebsiteView mWebsiteView;
    /**
     * Set only through setOnTouchListener; read by the inner card's forwarding touch listener.
     */
    private OnTouchListener mTouchListener;

    public WebsiteWrapView(
            Context context,
            boolean blocked,
            StackedCardTouchListener.IStackedCardEventListener iStackedCardEventListener)
    {
        super(context);
        setBackgroundResource(R.drawable.card);
        mWebsiteView = new WebsiteView(
                context,
                blocked,
                iStackedCardEventListener);
        addView(mWebsiteView);
        // Forward touches on the inner card to this wrapper's listener
        mWebsiteView.setOnTouchListener(
                (v, event) ->
                {
                    // Until a listener is set, or after it is set to null, the inner card's
                    // touches are not consumed here.
                    if(mTouchListener != null)
                    {
                        return mTouchListener.onTouch(this, event);
                    }
                    return false;
                });
    }

    @Override
    public int getCardHeight()
    {
        return mWebsiteView.getCardHeight();
    }

    @Override
    public int getCardOffset()
    {
        return mWebsiteView.getCardOffset();
    }

    @Override
    public int getCardWidth()
    {
        return mWebsiteView.getCardWidth();
    }

    @Override
    public int getMaxVisibleCards()
    {
        return mWebsiteView.getMaxVisibleCards();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Runs the wrapper's own click handling first, then the inner card's, and returns the inner
     * card's result.
     */
    @Override
    public boolean performClick()
    {
        super.performClick();
        return mWebsiteView.performClick();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void respondToClicks(boolean shouldRespond)
    {
        mWebsiteView.respondToClicks(shouldRespond);
    }

    @Override
    public void setData(MobileWebItemResponseEntity data)
    {
        mWebsiteView.setData(data);
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public void setOnTouchListener(OnTouchListener l)
    {
        // The listener is also stored so the inner card's forwarding listener can reach it.
        // Passing null stops the forwarding.
        super.setOnTouchListener(l);
        mTouchListener = l;
    }

    @Override
    public void setShade(float shade)
    {
        mWebsiteView.setShade(shade);
    }
}
