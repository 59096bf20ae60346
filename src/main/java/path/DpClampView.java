/*
 * Base view with bound-clamping helpers and a dp-to-pixel conversion that multiplies by the
 * display density of its resources.
 */
package path;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class DpClampView extends View {
    /**
     * Bounds may come in either order: clamp(12, 10, 0) sorts them to 0..10 and returns 10.
     */
    public static float clamp(float value, float a, float b) {
        final float min = Math.min(a, b);
        final float max = Math.max(a, b);
        if(value < min) return min;
        return Math.min(value, max);
    }
    public static int clampInt(int value, int a, int b) {
        return (int)DpClampView.clamp(value, a, b);
    }

    public DpClampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float dpToPx(float dp){
        return dp * getResources().getDisplayMetrics().density;
    }

}
