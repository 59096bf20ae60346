/*
 * Draws a ripple effect onto the given canvas.
 */
package com.ixrania.surfie.interfaces;

import android.graphics.Canvas;

public interface IViewRippleEffectAlgo {
    void makeRipple(Canvas canvas);
}
