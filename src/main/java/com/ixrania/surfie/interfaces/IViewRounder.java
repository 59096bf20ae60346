/*
 * Draws rounding onto a canvas, and draws borders either directly or from a bitmap.
 */
package com.ixrania.surfie.interfaces;

import android.graphics.Canvas;

public interface IViewRounder {
    void round(Canvas canvas);

    void drawBorders(Canvas canvas);

    void drawBordersFromBitmap(Canvas canvas);
}
