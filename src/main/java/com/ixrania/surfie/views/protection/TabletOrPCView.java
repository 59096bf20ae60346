/*
 * Lets the user pick between a tablet image and a PC image by tapping one of them, and exposes the
 * choice as a FamilyDeviceType. Each tap that changes the stored type runs a two-phase animation
 * on both views. First both slide toward the centre at normal scale and partial alpha. Then the
 * chosen view is raised to the front, enlarged and made opaque, while the other shrinks and fades
 * behind it. The type is stored before the animation starts, so getType reflects a tap at once.
 */
package com.ixrania.surfie.views.protection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;

public final class TabletOrPCView extends RelativeLayout {

    /**
     * getKey maps TABLET to 4, and both PC and UNSPECIFIED to 1, because UNSPECIFIED falls into
     * the default branch.
     */
    public enum FamilyDeviceType {
        PC,
        TABLET,
        UNSPECIFIED;
        public int getKey() {
            switch (this) {
                case TABLET:
                    return 4;
                case PC:
                default:
                    return 1;
            }
        }
    }

    /**
     * Each phase lasts 300 ms, so a full choice takes 600 ms; the front view ends at 1.2x scale
     * and full alpha, the back view at 0.8x and half alpha, and both pass through 1x at 0.75
     * alpha.
     */
    private static final int ANIMATE_DURATION = 300;
    private static final float SCALE_FACTOR_FRONT = 1.2f;
    private static final float SCALE_FACTOR_BACK = 0.8f;
    private static final float MID_SCALE = 1f;
    private static final float ALPHA_FRONT = 1f;
    private static final float ALPHA_BACK = 0.5f;
    private final View mTabletView;
    private final View mPCView;
    private final float MID_ALPHA = 0.75f;
    /**
     * Stays UNSPECIFIED until the first tap.
     */
    private FamilyDeviceType mType = FamilyDeviceType.UNSPECIFIED;

    public TabletOrPCView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        RelativeLayout.inflate(context, R.layout.tablet_or_pc_view, this);

        mTabletView = findViewById(R.id.tablet);
        mTabletView.setOnClickListener(v -> setTablet());

        mPCView = findViewById(R.id.pc);
        mPCView.setOnClickListener(v -> setPC());
    }

    private void animateChoice() {

        // UNSPECIFIED has no case and animates nothing; setPC and setTablet set mType to PC or
        // TABLET before calling here.
        switch (mType) {
            case PC:
                animateDevicePCToTop();
                break;
            case TABLET:
                animateDeviceTabletToTop();
                break;
        }
    }

    /**
     * Translations use integer division on this layout's width and each view's width: for a 1000
     * px layout and 200 px views, the tablet moves to 100 and then -300, and the PC to -100 and
     * then 300.
     */
    private void animateDevicePCToTop() {
        final DecelerateInterpolator interpolator = new DecelerateInterpolator();
        mTabletView.animate()
                .alpha(MID_ALPHA)
                .translationX(mTabletView.getWidth() / 2)
                .scaleX(MID_SCALE)
                .scaleY(MID_SCALE)
                .setDuration(ANIMATE_DURATION)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animate() returns the same ViewPropertyAnimator each time, so this phase
                        // clears the listener; otherwise its end would start this phase again.
                        mTabletView.animate()
                                .alpha(ALPHA_BACK)
                                .translationX(-getWidth() / 2 + mTabletView.getWidth())
                                .scaleX(SCALE_FACTOR_BACK)
                                .scaleY(SCALE_FACTOR_BACK)
                                .setDuration(ANIMATE_DURATION)
                                .setInterpolator(interpolator)
                                .setListener(null)
                                .start();
                    }
                })
                .start();
        mPCView.animate()
                .alpha(MID_ALPHA)
                .translationX(-mPCView.getWidth() / 2)
                .scaleX(MID_SCALE)
                .scaleY(MID_SCALE)
                .setDuration(ANIMATE_DURATION)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Raised before the second phase so the enlarged PC draws over the tablet.
                        mPCView.bringToFront();
                        mPCView.animate()
                                .alpha(ALPHA_FRONT)
                                .translationX(getWidth() / 2 + -mPCView.getWidth())
                                .scaleX(SCALE_FACTOR_FRONT)
                                .scaleY(SCALE_FACTOR_FRONT)
                                .setDuration(ANIMATE_DURATION)
                                .setInterpolator(interpolator)
                                .setListener(null)
                                .start();
                    }
                })
                .start();
    }

    /**
     * Mirrors animateDevicePCToTop: both views end at the same positions, and only which one is
     * raised, enlarged and made opaque differs.
     */
    private void animateDeviceTabletToTop() {
        final DecelerateInterpolator interpolator = new DecelerateInterpolator();
        mTabletView.animate()
                .alpha(MID_ALPHA)
                .translationX(mTabletView.getWidth() / 2)
                .scaleX(MID_SCALE)
                .scaleY(MID_SCALE)
                .setDuration(ANIMATE_DURATION)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Raised here so the enlarged tablet draws over the PC.
                        mTabletView.bringToFront();
                        mTabletView.animate()
                                .alpha(ALPHA_FRONT)
                                .translationX(-getWidth() / 2 + mTabletView.getWidth())
                                .scaleX(SCALE_FACTOR_FRONT)
                                .scaleY(SCALE_FACTOR_FRONT)
                                .setDuration(ANIMATE_DURATION)
                                .setInterpolator(interpolator)
                                .setListener(null)
                                .start();
                    }
                })
                .start();
        mPCView.animate()
                .alpha(MID_ALPHA)
                .translationX(-mPCView.getWidth() / 2)
                .scaleX(MID_SCALE)
                .scaleY(MID_SCALE)
                .setDuration(ANIMATE_DURATION)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The PC takes the back state without a z-order change; the tablet's
                        // bringToFront already places the tablet above it.
                        mPCView.animate()
                                .alpha(ALPHA_BACK)
                                .translationX(getWidth() / 2 + -mPCView.getWidth())
                                .scaleX(SCALE_FACTOR_BACK)
                                .scaleY(SCALE_FACTOR_BACK)
                                .setDuration(ANIMATE_DURATION)
                                .setInterpolator(interpolator)
                                .setListener(null)
                                .start();
                    }
                })
                .start();
    }

    private void setPC() {
        // Taps on the view that is already chosen are ignored, so the animation does not replay.
        if (mType != FamilyDeviceType.PC) {
            mType = FamilyDeviceType.PC;
            animateChoice();
        }

    }

    private void setTablet() {
        if (mType != FamilyDeviceType.TABLET) {
            mType = FamilyDeviceType.TABLET;
            animateChoice();
        }
    }

    /**
     * Returns the last chosen type, or UNSPECIFIED if neither view has been tapped.
     */
    public FamilyDeviceType getType() {
        return mType;
    }
}
