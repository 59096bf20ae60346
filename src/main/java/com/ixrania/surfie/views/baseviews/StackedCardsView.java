/*
 * An abstract FrameLayout that shows up to 20 cards as a circular stack plus a swipe hint arrow.
 * setCards fills the list and prepView computes a scale and translation for each stack position,
 * then attaches a StackedCardTouchListener to the front card only. Drags move the front card
 * through eventTranslateX; a fling slides it off to the left, steps both stack indices back so it
 * becomes the backmost card, and animateStack moves every card to its new position, while noFling
 * just animates back. Touch is switched off during an exit and switched on again when the stack
 * animation finishes.
 */
package com.ixrania.surfie.views.baseviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ixrania.surfie.views.basic.SwipeHintView;

import java.util.ArrayList;

public abstract class StackedCardsView<T extends View & IStackedCard> extends FrameLayout implements StackedCardTouchListener.IStackedCardEventListener {
    /**
     * Duration of settle animations and the longest exit duration.
     */
    private static final long MAX_ANIMATION_DURATION = 400;

    ////////////constants
    private static final int MAX_NUM_OF_CARDS = 20;
    private static final int SWIPE_HINT_INIT_TRANSLATE = -8;

    private int mNumOfCards = 0, mNumOfVisibleCards = 0;
    /**
     * Circular indices into mCards; both start at 0 and n-1 and step back together, so the front
     * card is always the one just before the backmost card.
     */
    private int mBackmostCard = 0, mFrontmostCard = 0;
    private ArrayList<T> mCards = new ArrayList<>();
    /**
     * Indexed by stack position from the back (0) to the front (n-1), not by card.
     */
    private float[] mScales = new float[MAX_NUM_OF_CARDS];
    private float[] mTranslation = new float[MAX_NUM_OF_CARDS];
    private final SwipeHintView mSwipeHintArrow;
    /**
     * Accumulated hint offset, moved along with drags until the first card exit completes.
     */
    private float mHintTranslate = SWIPE_HINT_INIT_TRANSLATE;
    private boolean mFirstSwipe = true;

    protected abstract OnClickListener onClickListener();

    public StackedCardsView(Context context) {
        super(context);
        mSwipeHintArrow = new SwipeHintView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        mSwipeHintArrow.setLayoutParams(params);
        addView(mSwipeHintArrow);
    }

    /**
     * Touch is turned off before the slide so the leaving card cannot be dragged again
     * mid-animation.
     */
    private void animateExit(final long duration) {
        final View v = mCards.get(mFrontmostCard);

        respondToTouch(false);

        v.animate().x(-v.getWidth()).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                v.setScaleX(mScales[0]);
                v.setScaleY(mScales[0]);
                // The leaving card takes the backmost position's scale and is moved off to the
                // right, from where animateStack brings it into place.
                v.setTranslationX(500);
                // The indices step in onAnimationEnd, which also runs after a cancel.
                setZOrder();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v.setScaleX(mScales[0]);
                v.setScaleY(mScales[0]);
                v.setTranslationX(500);
                // With 3 cards, backmost 0 and frontmost 2 become 2 and 1, so the card that left
                // (index 2) is now backmost.
                if (mBackmostCard == 0)
                    mBackmostCard = mNumOfCards - 1;
                else
                    mBackmostCard--;

                if (mFrontmostCard == 0)
                    mFrontmostCard = mNumOfCards - 1;
                else
                    mFrontmostCard--;
                animateStack(MAX_ANIMATION_DURATION);
            }
        }).start();

        // The hint slides out and fades on the first exit only, since it is removed from the
        // layout afterwards.
        mSwipeHintArrow.animate().x(-mSwipeHintArrow.getWidth()).alpha(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mSwipeHintArrow.setVisibility(GONE);
                removeView(mSwipeHintArrow);
                mFirstSwipe = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSwipeHintArrow.setVisibility(GONE);
                removeView(mSwipeHintArrow);
                mFirstSwipe = false;
            }
        }).start();
    }

    private void animateStack(final long duration) {
        for (int i = 0; i < mNumOfCards; i++) {
            final int currIdx = (mBackmostCard + i) % mNumOfCards;
            // Position i counted from the backmost card takes the i-th scale and translation; only
            // the card at list index 0 carries the listener that turns touch back on.
            mCards.get(currIdx).animate().setDuration(duration)
                    .scaleX(mScales[i]).scaleY(mScales[i]).translationX(mTranslation[i])
                    .setListener(currIdx == 0 ? new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            respondToTouch(true);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            respondToTouch(true);
                        }
                    } : null)
                    .start();
        }
        // Resets the hint to its initial offset, dropping any drag offset it picked up.
        mSwipeHintArrow.animate().translationX(SWIPE_HINT_INIT_TRANSLATE).alpha(1).setDuration(duration).start();
        mHintTranslate = SWIPE_HINT_INIT_TRANSLATE;
        setZOrder();
        setVisibileCards();
        // Runs after setVisibileCards, which hides positions below n minus visible, so the
        // backmost card is shown even when there are more cards than visible slots.
        mCards.get(mBackmostCard).setVisibility(VISIBLE);
    }

    /**
     * Clamps |dx| to 80, then uses 400 ms below 2 px and 400 / dx + 40 otherwise, so a 20 px move
     * gives 60 ms and an 80 px move gives 45 ms.
     */
    private long durationByDx(int dx) {
        long maxDistToAnimateTill = 80;
        dx = Math.abs(dx) > maxDistToAnimateTill ? (int) maxDistToAnimateTill : Math.abs(dx);

        // Faster swipes give shorter exit animations
        final float initialValue = 0;
        final float finalValue = 400;
        long totalDuration = dx < 2 ? MAX_ANIMATION_DURATION : (long) (initialValue + finalValue / dx) + 40;
        if (totalDuration < 40) {
            totalDuration = 40;
        }
        return totalDuration;
    }

    private void initLocations() {
        IStackedCard card = mCards.get(0);
        final int maxCardsToShow = card.getMaxVisibleCards(), cardWidth = card.getCardWidth(), cardHeight = card.getCardHeight(), cardOffset = card.getCardOffset();
        translateHint(-cardOffset);
        mNumOfVisibleCards = Math.min(maxCardsToShow, mNumOfCards);
        // With offset 10 and 3 visible cards this is -(3 + 6) * 10 = -90.
        int basicStackPosition = -(mNumOfVisibleCards + 6) * cardOffset;
        for (int i = 0; i < mNumOfCards; i++) {
            int currCardDepth;
            // The frontmost visible positions get depth n-1-i, so the front card has depth 0, and
            // all hidden positions share the deepest visible depth.
            if (i >= mNumOfCards - mNumOfVisibleCards) {
                currCardDepth = mNumOfCards - 1 - i;
            } else {
                currCardDepth = mNumOfVisibleCards - 1;
            }
            // Height 200, offset 10 and depth 2 give (200 - 40) / 200 = 0.8.
            mScales[i] = (float) (cardHeight - (currCardDepth * 2 * (cardOffset))) / (float) (cardHeight);
            // Continuing the example with width 100: -90 + 20 + 100 - 80 = -50.
            mTranslation[i] = basicStackPosition + currCardDepth * (cardOffset) + cardWidth - (mScales[i] * cardWidth);
        }
        if (mNumOfCards > 0) {
            for (int i = 0; i < mNumOfCards; i++) {
                // Every card gets the card size and right gravity, so the stack is laid out from
                // the right edge.
                LayoutParams params = new LayoutParams(cardWidth, cardHeight, Gravity.RIGHT);
                mCards.get(i).setLayoutParams(params);
                mCards.get(i).setScaleX(mScales[i]);
                mCards.get(i).setScaleY(mScales[i]);
                mCards.get(i).setTranslationX(mTranslation[i]);
            }
        }
        setVisibileCards();
    }

    private void initUI() {
        initLocations();
        // Keeps the hint arrow drawn above the cards.
        bringChildToFront(mSwipeHintArrow);
    }

    private void prepView() {
        mBackmostCard = 0;
        // setCards stored the cards reversed, so list index n-1 is the first card given and starts
        // at the front.
        mFrontmostCard = mNumOfCards - 1;
        // A single card can never be swiped, so the hint is hidden; respondToTouch also attaches
        // no drag listener in that case.
        if (mNumOfCards == 1)
            mSwipeHintArrow.setVisibility(GONE);
        initUI();
        respondToTouch(true);
    }

    private void respondToTouch(boolean shouldRespond) {
        if (mCards != null && mCards.size() > 0) {
            View topCard = mCards.get(mFrontmostCard);
            // A new listener per call means drag state never carries over from the previous front
            // card.
            topCard.setOnTouchListener(shouldRespond && mNumOfCards > 1 ? new StackedCardTouchListener(getContext(), this, (IStackedCard)topCard) : null);
            ((IStackedCard) topCard).respondToClicks(shouldRespond);
            setOnClickListener(shouldRespond ? onClickListener() : null);
        }
    }

    private void setVisibileCards() {
        for (int i = 0; i < mNumOfCards; i++) {
            int currCardIdx = (mBackmostCard + i) % mNumOfCards;
            View currCard = mCards.get(currCardIdx);
            // With 5 cards and 3 visible, positions 0 and 1 from the back are hidden.
            currCard.setVisibility(i < mNumOfCards - mNumOfVisibleCards ? GONE : VISIBLE);

            // Counted among the visible cards only: the backmost visible gets 1 / visible, the front 1.
            ((IStackedCard) currCard).setShade((float) (i - (mNumOfCards - mNumOfVisibleCards) + 1) / mNumOfVisibleCards);
        }
    }

    /**
     * Cards are raised from back to front in order, so the last one raised, the front card, ends
     * up on top.
     */
    private void setZOrder() {
        for (int i = 0; i < mNumOfCards; i++) {
            int currCardIdx = (mBackmostCard + i) % mNumOfCards;
            View child = mCards.get(currCardIdx);
            bringChildToFront(child);
        }
        if (mFirstSwipe)
            bringChildToFront(mSwipeHintArrow);
    }

    private void translateHint(float dx) {
        if (mFirstSwipe) {
            mHintTranslate += dx;
            mSwipeHintArrow.setTranslationX(mHintTranslate);
        }
    }

    @Override
    public void eventTranslateX(float dx) {
        // Adds the reported offset to the card's current translation and moves the hint by the
        // same amount.
        View topCard = mCards.get(mFrontmostCard);
        float nX = topCard.getTranslationX() + dx;
        topCard.setTranslationX(nX);
        translateHint(dx);
    }

    @Override
    public void fling(int dx) {
        animateExit(durationByDx(dx));
    }

    @Override
    public void noFling() {
        animateStack(MAX_ANIMATION_DURATION);
    }

    @Override
    public void requestDisallow(boolean disallow) {
        // Forwards to this container's parent so an enclosing scroll view stops intercepting
        // during a drag.
        ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(disallow);
    }

    /**
     * Null or empty input is ignored. Otherwise the cards replace any earlier ones. Only the first
     * 20 cards are used, and they are added in reverse so the first card is drawn on top.
     */
    public void setCards(ArrayList<T> cards) {
        if (cards == null || cards.size() == 0)
            return;
        for (T card : mCards)
            removeView(card);
        mCards.clear();
        // Input with more than 20 cards is cut to the first 20, which also keeps the position
        // arrays in range.
        mNumOfCards = cards.size() > MAX_NUM_OF_CARDS ? MAX_NUM_OF_CARDS : cards.size();
        for (int i = mNumOfCards - 1; i >= 0; i--) {
            mCards.add(cards.get(i));
            addView(cards.get(i));
        }
        prepView();
    }

}
