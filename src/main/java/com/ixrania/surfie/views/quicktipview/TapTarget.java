package com.ixrania.surfie.views.quicktipview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a QuickTipView points at (a view, or fixed bounds in window coordinates) and how it looks.
 * Colors are color resource ids; sizes are sp for text and dp for the target radius.
 */
public class TapTarget {

    static final int CIRCLE_SHAPE = 0;
    public static final int ELLIPSE_SHAPE = 1;

    final View view;
    final Rect bounds;
    final CharSequence title;
    final CharSequence description;

    int outerCircleColor = 0;
    float outerCircleAlpha = 0.96f;
    int targetCircleColor = android.R.color.white;
    int titleTextSize = 20;
    int titleTextColor = 0;
    int descriptionTextSize = 18;
    int descriptionTextColor = 0;
    int textColor = android.R.color.white;
    int dimColor = 0;
    boolean drawShadow = false;
    boolean cancelable = true;
    boolean tintTarget = true;
    boolean transparentTarget = false;
    int targetRadius = 44;
    int shape = CIRCLE_SHAPE;
    Drawable closeIcon;
    boolean alignmentRequired = false;
    private int id = -1;

    private TapTarget(View view, Rect bounds, CharSequence title, CharSequence description) {
        this.view = view;
        this.bounds = bounds;
        this.title = title;
        this.description = description;
    }

    /**
     * The view may be null; the tip then shows in the middle of the screen.
     */
    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, null, title, description);
    }

    /**
     * The bounds may come with their edges in either order.
     */
    public static TapTarget forBounds(Rect bounds, CharSequence title, CharSequence description) {
        Rect sorted = new Rect(bounds);
        sorted.sort();
        return new TapTarget(null, sorted, title, description);
    }

    public TapTarget outerCircleColor(int colorRes) {
        outerCircleColor = colorRes;
        return this;
    }

    public TapTarget outerCircleAlpha(float alpha) {
        outerCircleAlpha = alpha;
        return this;
    }

    public TapTarget targetCircleColor(int colorRes) {
        targetCircleColor = colorRes;
        return this;
    }

    public TapTarget titleTextSize(int sp) {
        titleTextSize = sp;
        return this;
    }

    public TapTarget titleTextColor(int colorRes) {
        titleTextColor = colorRes;
        return this;
    }

    public TapTarget descriptionTextSize(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    public TapTarget descriptionTextColor(int colorRes) {
        descriptionTextColor = colorRes;
        return this;
    }

    /**
     * Colors title and description, unless they have their own color.
     */
    public TapTarget textColor(int colorRes) {
        textColor = colorRes;
        return this;
    }

    public TapTarget dimColor(int colorRes) {
        dimColor = colorRes;
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        drawShadow = draw;
        return this;
    }

    /**
     * Whether a tap outside the outer circle cancels the tip. The close icon cancels it always.
     */
    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Whether the target view is drawn in the outer circle's color, rather than as it is.
     */
    public TapTarget tintTarget(boolean tint) {
        tintTarget = tint;
        return this;
    }

    /**
     * Whether the target area shows the screen underneath instead of the target circle.
     */
    public TapTarget transparentTarget(boolean transparent) {
        transparentTarget = transparent;
        return this;
    }

    public TapTarget targetRadius(int dp) {
        targetRadius = dp;
        return this;
    }

    /**
     * CIRCLE_SHAPE draws a circle of the target radius; ELLIPSE_SHAPE an ellipse around the
     * target's bounds.
     */
    public TapTarget setShape(int shape) {
        this.shape = shape;
        return this;
    }

    /**
     * A null icon shows no close button.
     */
    public TapTarget setCloseIcon(Drawable icon) {
        closeIcon = icon;
        return this;
    }

    /**
     * Moves bounds that lie partly off the screen (as right-to-left offsets can leave them) back
     * inside it.
     */
    public TapTarget setAlignmentRequired(boolean required) {
        alignmentRequired = required;
        return this;
    }

    public TapTarget id(int id) {
        this.id = id;
        return this;
    }

    public int id() {
        return id;
    }
}
