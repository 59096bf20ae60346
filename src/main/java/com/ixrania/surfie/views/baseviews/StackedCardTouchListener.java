/*
 * Turns raw touches on one card into stack events: a down records the start point, each move
 * classifies the gesture as a horizontal or a vertical drag and reports horizontal offsets, and an
 * up either asks the listener to fling or to settle, or performs a click. One active pointer is
 * tracked by id, so moves are read from that finger only, and a second finger lifting hands
 * tracking over. Leftward moves feed a three-slot ring that, together with the accumulated
 * translation, decides whether the card exits. Vertical drags are recognised only while vertical
 * override is enabled.
 */
package com.ixrania.surfie.views.baseviews;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

import com.ixrania.surfie.utils.Logger;

public class StackedCardTouchListener implements View.OnTouchListener {

    /**
     * Holds INVALID_POINTER_ID outside a gesture, which makes moves after an up or cancel be
     * ignored.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * System paging slop; a move counts toward a fling only when its offset is further left than
     * this.
     */
    private int mPagingTouchSlop;
    private boolean mBeingDraggedHorizontally = false, mBeingDraggedVertically = false;
    private float mInitialTranslationX;
    /**
     * Adds each move's offset from the down point, not the step between moves, so moves at -10 and
     * then -20 add -30.
     */
    private float mTranslateX;
    private final IStackedCardEventListener mEventListener;
    /**
     * Read once at construction; a swipe whose accumulated translation passes it to the left
     * triggers a fling.
     */
    private int mWidth;
    private float mActionDownX, mActionDownY;
    private boolean mAllowVerticalOverride;
    /**
     * Integer offset of the latest move, handed to fling so the exit speed follows it.
     */
    private int mDx;
    /**
     * Ring of the last three moves, each true when that move was past the slop to the left.
     */
    private boolean[] mFling = new boolean[NUM_OF_MOVES_TO_DETECT_FLING];
    private int mFlingIndex = 0;

    ////////CONSTANTS
    private static final int INVALID_POINTER_ID = -1;
    private static final int NUM_OF_MOVES_TO_DETECT_FLING = 3;

    public interface IStackedCardEventListener {
        void eventTranslateX(float dx);

        void noFling();

        void fling(int dx);

        void requestDisallow(boolean disallow);
    }

    public StackedCardTouchListener(Context context, IStackedCardEventListener eventListener, IStackedCard card) {
        this(context, eventListener, card, false);
    }

    /**
     * The card width is read here only, so later width changes are not seen by this listener.
     */
    public StackedCardTouchListener(Context context, IStackedCardEventListener eventListener, IStackedCard card, boolean allowVerticalOverride) {
        mEventListener = eventListener;
        mWidth = card.getCardWidth();
        mAllowVerticalOverride = allowVerticalOverride;
        initConfig(context);
    }

    private void initConfig(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mPagingTouchSlop = configuration.getScaledPagingTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Masking strips the pointer index bits so that secondary pointer events match
        // ACTION_POINTER_UP.
        final int action = MotionEventCompat.getActionMasked(ev);
        int pointerIndex;
        int pointerId;
        switch (action) {
            // Returning true here keeps the remaining events of the gesture coming to this
            // listener.
            case MotionEvent.ACTION_DOWN:
                pointerIndex = MotionEventCompat.getActionIndex(ev);
                mActionDownX = MotionEventCompat.getX(ev, pointerIndex);
                mActionDownY = MotionEventCompat.getY(ev, pointerIndex);
                mTranslateX = v.getTranslationX();
                mInitialTranslationX = mTranslateX;
                mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                mBeingDraggedVertically = false;
                mBeingDraggedHorizontally = false;
                return true;
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                if (mBeingDraggedHorizontally) {
                    boolean shouldExit = false;
                    // The card exits if any of the last three recorded moves went past the slop to
                    // the left.
                    for (boolean move : mFling)
                        shouldExit = shouldExit || move;
                    // With width 300 and initial translation 0, an accumulated -320 gives 320 >
                    // 300 and flings even without a fast move.
                    if (mInitialTranslationX - mTranslateX > mWidth || shouldExit)
                        mEventListener.fling(mDx);
                    else
                        mEventListener.noFling();
                } else if (!mBeingDraggedVertically)
                    v.performClick();
                mBeingDraggedHorizontally = false;
                mBeingDraggedVertically = false;
                // Releases interception both through the listener and through this view's own
                // parent.
                mEventListener.requestDisallow(false);
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (INVALID_POINTER_ID == mActivePointerId)
                    break;

                // Offsets are measured from the down point, or from the point rebased when the
                // tracked finger changed.
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                float x = MotionEventCompat.getX(ev, pointerIndex);
                float y = MotionEventCompat.getY(ev, pointerIndex);

                final float dx = x - mActionDownX;
                final float dy = y - mActionDownY;
                int idx = (int) dx;
                int idy = (int) dy;

                // Only if scrolled more than 2 pixels will it be considered as horizontal scroll.
                // Otherwise will try and check for vertical overriding scroll
                if ((Math.abs(idx) > 2 || mBeingDraggedHorizontally) && !(mBeingDraggedVertically && mAllowVerticalOverride)) {
                    // Reached once the move passes 2 px or the drag is already horizontal, unless
                    // a vertical drag has claimed the gesture with override on; parents are
                    // stopped from intercepting so they keep delivering the drag.
                    mEventListener.eventTranslateX(dx);
                    mTranslateX += dx;
                    mBeingDraggedHorizontally = true;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    mEventListener.requestDisallow(true);
                }

                // Runs after the horizontal check, so a move of 5 px in both axes becomes
                // horizontal and this branch is skipped; a vertical drag only marks the gesture
                // and moves nothing.
                if (mAllowVerticalOverride && (Math.abs(idy) > 2 || mBeingDraggedVertically) && !mBeingDraggedHorizontally) {
                    mBeingDraggedVertically = true;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    Logger.d("touch", "vertical");
                }
                // With a slop of 16, a move at -20 records true; the index cycles 0, 1, 2, 0 so
                // only the newest three moves count.
                mFling[mFlingIndex] = idx < -mPagingTouchSlop;
                mFlingIndex = (mFlingIndex + 1) % NUM_OF_MOVES_TO_DETECT_FLING;
                mDx = idx;
                break;
            }
            // Resets like an up but makes no fling, settle or click decision.
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                mBeingDraggedHorizontally = false;
                mBeingDraggedVertically = false;
                mEventListener.requestDisallow(false);
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only the tracked finger lifting matters; the remaining finger at index 1 or 0
                // takes over, and its current position becomes the new origin.
                pointerIndex = MotionEventCompat.getActionIndex(ev);
                pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Re-basing X and Y on the remaining finger makes its current position the new
                    // zero offset.
                    mActionDownX = MotionEventCompat.getX(ev, newPointerIndex);
                    mActionDownY = MotionEventCompat.getY(ev, newPointerIndex);
                    mActivePointerId =
                            MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                break;
        }
        return false;
    }

    /**
     * Affects classification from the next move onward.
     */
    public void setAllowVerticalOverride(boolean allow) {
        mAllowVerticalOverride = allow;
    }
}
