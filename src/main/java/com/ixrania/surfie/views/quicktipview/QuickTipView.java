/*
 * Shows a tip overlay over an activity's window that points at one target described by a
 * TapTarget. showFor adds the view to the decor view; each onDraw first runs updateGeometry, which
 * places the target shape, the text block, the outer circle and the close icon in this view's
 * coordinates, and then paints them using that geometry. onTouchEvent hit-tests the same fields on
 * finger up and calls the listener, whose default actions call dismiss. The dismissed flag is
 * shared by dismiss and onTouchEvent so the tip ends once and ignores later taps.
 */
package com.ixrania.surfie.views.quicktipview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * A full-window overlay that points at one target: the window is dimmed, a large outer circle
 * holds the title and description, and the target itself sits in a small target circle (or
 * ellipse). A tap on the target calls Listener.onTargetClick; a tap on the close icon, or outside
 * the outer circle when the target is cancelable, calls Listener.onTargetCancel. The listener's
 * default actions remove the overlay.
 */
@SuppressLint("ViewConstructor")
public class QuickTipView extends View {

    /**
     * Callbacks of a shown tip. Overrides should call super, which dismisses the tip.
     */
    public static class Listener {

        /**
         * Dismisses with tappedTarget true.
         */
        public void onTargetClick(QuickTipView view) {
            view.dismiss(true);
        }

        /**
         * Dismisses with tappedTarget false.
         */
        public void onTargetCancel(QuickTipView view) {
            view.dismiss(false);
        }
    }

    /**
     * Alpha put on the dim color, replacing the alpha that color had: 0x4D is 77 of 255, about 30
     * percent.
     */
    private static final int DIM_ALPHA = 0x4D;
    private static final int DEFAULT_OUTER_COLOR = Color.DKGRAY;
    private static final float TEXT_PADDING_DP = 40;
    private static final float TEXT_SPACING_DP = 8;
    private static final float CLOSE_MARGIN_DP = 16;
    private static final float MAX_TEXT_WIDTH_DP = 360;

    private final TapTarget target;
    private final Listener listener;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tintPaint = new Paint();
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Either Color.TRANSPARENT, meaning no dimming, or the target's dim color with DIM_ALPHA as
     * its alpha.
     */
    private final int dimColor;

    // Geometry in this view's coordinates, updated before each draw.
    private final Rect targetBounds = new Rect();
    /**
     * Oval used both to paint the target circle or ellipse and to hit-test taps on it.
     */
    private final RectF targetShape = new RectF();
    private final Rect closeBounds = new Rect();
    /**
     * Scratch array for window positions, reused by updateGeometry for both the target view and
     * this view.
     */
    private final int[] location = new int[2];
    private float outerX;
    private float outerY;
    private float outerRadius;
    private float textLeft;
    private float textTop;
    private StaticLayout titleLayout;
    private StaticLayout descriptionLayout;

    private boolean dismissed = false;

    private QuickTipView(Context context, TapTarget target, Listener listener) {
        super(context);
        this.target = target;
        // A null listener is replaced by the default one, so onTouchEvent can always call it.
        this.listener = listener != null ? listener : new Listener();

        // A color resource of 0 means unset, so DEFAULT_OUTER_COLOR is used.
        int outerColor = target.outerCircleColor != 0 ? color(target.outerCircleColor) : DEFAULT_OUTER_COLOR;
        outerPaint.setColor(outerColor);
        // The alpha fraction is clamped to 0 through 1 and scaled: 0.96 gives 244.8, cast down to
        // 244.
        outerPaint.setAlpha((int) (255 * Math.max(0, Math.min(target.outerCircleAlpha, 1))));
        if (target.drawShadow) {
            outerPaint.setShadowLayer(dp(8), 0, dp(2), 0x55000000);
        }
        targetPaint.setColor(color(target.targetCircleColor));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // SRC_ATOP paints the outer color only where the target view drew something, keeping its
        // shape while replacing its colors.
        tintPaint.setColorFilter(new PorterDuffColorFilter(outerColor, PorterDuff.Mode.SRC_ATOP));
        // No dim color means no dimming.
        dimColor = target.dimColor != 0 ? (color(target.dimColor) & 0x00FFFFFF) | (DIM_ALPHA << 24) : Color.TRANSPARENT;

        // The title and description colors fall back to textColor when their own resources are 0.
        int textColor = color(target.textColor);
        titlePaint.setColor(target.titleTextColor != 0 ? color(target.titleTextColor) : textColor);
        titlePaint.setTextSize(sp(target.titleTextSize));
        titlePaint.setFakeBoldText(true);
        descriptionPaint.setColor(target.descriptionTextColor != 0 ? color(target.descriptionTextColor) : textColor);
        descriptionPaint.setTextSize(sp(target.descriptionTextSize));
        // Set after setColor, so it replaces whatever alpha the description color had.
        descriptionPaint.setAlpha(0xB3);

        // The overlay takes every touch while it is shown.
        setClickable(true);
    }

    /**
     * Shows the tip over the activity's window.
     */
    public static QuickTipView showFor(Activity activity, TapTarget target, Listener listener) {
        QuickTipView view = new QuickTipView(activity, target, listener);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Filling the decor view lets the overlay cover the whole window and receive its touches.
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Removes the tip from the window.
     *
     * @param tappedTarget whether the tip ends because its target was tapped
     */
    public void dismiss(boolean tappedTarget) {
        // A second call returns here, so the listener may safely dismiss again.
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private void updateGeometry() {
        int width = getWidth();
        int height = getHeight();

        // The target view's window position is read into location before location is reused for
        // this view's position; subtracting the two gives the target in this view's coordinates.
        if (target.view != null && target.view.isAttachedToWindow()) {
            target.view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            getLocationInWindow(location);
            targetBounds.set(left - location[0], top - location[1],
                    left - location[0] + target.view.getWidth(), top - location[1] + target.view.getHeight());
        } else if (target.bounds != null) {
            targetBounds.set(target.bounds);
        } else {
            // Without a view or bounds the target is an empty rectangle at the window centre.
            targetBounds.set(width / 2, height / 2, width / 2, height / 2);
        }
        if (target.alignmentRequired) {
            // The target is pulled left if its right edge passes the window, then pushed right if
            // its left edge is negative, so a target wider than the window ends flush left.
            // Example: width 1000 and bounds 950 to 1050 move by -50 to 900 to 1000.
            targetBounds.offset(-Math.max(0, targetBounds.right - width), 0);
            targetBounds.offset(Math.max(0, -targetBounds.left), 0);
        }

        float cx = targetBounds.exactCenterX();
        float cy = targetBounds.exactCenterY();
        float radius = dp(target.targetRadius);
        if (target.shape == TapTarget.ELLIPSE_SHAPE) {
            // Example: bounds of 100 by 40 pixels with a radius of 44 pixels give rx = max(60, 44)
            // = 60 and ry = max(28, 44) = 44.
            float rx = Math.max(targetBounds.width() / 2f * 1.2f, radius);
            float ry = Math.max(targetBounds.height() / 2f * 1.4f, radius);
            targetShape.set(cx - rx, cy - ry, cx + rx, cy + ry);
        } else {
            targetShape.set(cx - radius, cy - radius, cx + radius, cy + radius);
        }

        // Text goes below the target when it is in the upper half of the window, above otherwise.
        int textWidth = (int) Math.max(0, Math.min(width - 2 * dp(TEXT_PADDING_DP), dp(MAX_TEXT_WIDTH_DP)));
        // Null layouts count as zero height, and the spacing is added only when both texts exist.
        titleLayout = layout(target.title, titlePaint, textWidth);
        descriptionLayout = layout(target.description, descriptionPaint, textWidth);
        float textHeight = height(titleLayout) + height(descriptionLayout)
                + (titleLayout != null && descriptionLayout != null ? dp(TEXT_SPACING_DP) : 0);
        // The text block is centred on the target but kept within the padding. Example: with
        // padding 100, textWidth 800, width 1080 and cx 100, min(-300, 180) is -300, so textLeft
        // becomes 100.
        textLeft = Math.max(dp(TEXT_PADDING_DP), Math.min(cx - textWidth / 2f, width - dp(TEXT_PADDING_DP) - textWidth));
        // A window narrower than twice the padding could leave textLeft past its edge, so it is
        // held at 0 or more.
        textLeft = Math.max(0, textLeft);
        float spacing = dp(TEXT_PADDING_DP) / 2;
        textTop = cy < height / 2f
                ? targetShape.bottom + spacing
                : targetShape.top - spacing - textHeight;

        // The outer circle is centred on the target and reaches past the farthest text corner.
        outerX = cx;
        outerY = cy;
        // The radius starts at half the target shape's larger side plus spacing and grows to reach
        // each of the four text corners plus spacing.
        outerRadius = Math.max(targetShape.width(), targetShape.height()) / 2f + spacing;
        float[] xs = {textLeft, textLeft + textWidth};
        float[] ys = {textTop, textTop + textHeight};
        for (float x : xs) {
            for (float y : ys) {
                outerRadius = Math.max(outerRadius, (float) Math.hypot(x - cx, y - cy) + spacing);
            }
        }

        if (target.closeIcon != null) {
            int size = (int) dp(24);
            int margin = (int) dp(CLOSE_MARGIN_DP);
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // The close icon is a 24 dp square in the top end corner, on the left for
            // right-to-left layouts.
            int left = rtl ? margin : width - margin - size;
            closeBounds.set(left, margin, left + size, margin + size);
        } else {
            closeBounds.setEmpty();
        }
    }

    private static StaticLayout layout(CharSequence text, TextPaint paint, int width) {
        // Empty text or no room gives no layout, which height and onDraw treat as absent.
        if (TextUtils.isEmpty(text) || width <= 0) {
            return null;
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    private static float height(StaticLayout layout) {
        return layout != null ? layout.getHeight() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout there is no size, so there is nothing to place.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateGeometry();

        // Drawing into a separate layer lets CLEAR punch the target hole through the dim and the
        // outer circle only, so the window beneath shows once the layer is composited at
        // restoreToCount.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        if (dimColor != Color.TRANSPARENT) {
            canvas.drawColor(dimColor);
        }
        canvas.drawCircle(outerX, outerY, outerRadius, outerPaint);
        if (target.transparentTarget) {
            canvas.drawOval(targetShape, clearPaint);
        } else {
            canvas.drawOval(targetShape, targetPaint);
        }
        canvas.restoreToCount(saved);

        // An opaque target circle shows the target view on top of it, tinted if asked.
        if (!target.transparentTarget && target.view != null && target.view.isAttachedToWindow()) {
            int count = canvas.save();
            // Translating to the target bounds makes the target view draw where it sits on screen.
            canvas.translate(targetBounds.left, targetBounds.top);
            if (target.tintTarget) {
                // This layer is composited through tintPaint when restoreToCount pops it together
                // with the save.
                canvas.saveLayer(0, 0, targetBounds.width(), targetBounds.height(), tintPaint);
            }
            target.view.draw(canvas);
            canvas.restoreToCount(count);
        }

        int count = canvas.save();
        canvas.translate(textLeft, textTop);
        if (titleLayout != null) {
            titleLayout.draw(canvas);
            // The description starts below the title plus TEXT_SPACING_DP, matching the text
            // height used in updateGeometry.
            canvas.translate(0, titleLayout.getHeight() + dp(TEXT_SPACING_DP));
        }
        if (descriptionLayout != null) {
            descriptionLayout.draw(canvas);
        }
        canvas.restoreToCount(count);

        Drawable close = target.closeIcon;
        if (close != null) {
            close.setBounds(closeBounds);
            close.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger up acts; every other event is still consumed so touches never reach the
        // window beneath.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || dismissed) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (!closeBounds.isEmpty()) {
            Rect touch = new Rect(closeBounds);
            // The close icon's touch area extends 12 dp beyond each side, and it is tested first
            // so it wins over the target.
            touch.inset((int) -dp(12), (int) -dp(12));
            if (touch.contains((int) x, (int) y)) {
                listener.onTargetCancel(this);
                return true;
            }
        }
        // Taps inside the outer circle but outside the target do nothing, and with cancelable
        // false, so do taps outside it.
        if (insideOval(targetShape, x, y)) {
            listener.onTargetClick(this);
        } else if (target.cancelable && Math.hypot(x - outerX, y - outerY) > outerRadius) {
            listener.onTargetCancel(this);
        }
        return true;
    }

    /**
     * Uses the ellipse equation on coordinates scaled by the radii. Example: radii 60 and 44, a
     * point 30 and 22 from the centre gives 0.25 + 0.25 = 0.5, which is inside; an oval with no
     * width or height never matches.
     */
    private static boolean insideOval(RectF oval, float x, float y) {
        float rx = oval.width() / 2f;
        float ry = oval.height() / 2f;
        if (rx <= 0 || ry <= 0) {
            return false;
        }
        float dx = (x - oval.centerX()) / rx;
        float dy = (y - oval.centerY()) / ry;
        return dx * dx + dy * dy <= 1;
    }
}
