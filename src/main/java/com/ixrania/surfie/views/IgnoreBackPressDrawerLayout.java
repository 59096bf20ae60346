/*
 * A DrawerLayout that leaves out its own Back-key handling. Both onKeyDown and onKeyUp return
 * false for Back before the superclass sees it, and pass every other key to DrawerLayout.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class IgnoreBackPressDrawerLayout extends DrawerLayout {
    public IgnoreBackPressDrawerLayout(Context context) {
        super(context);
    }

    public IgnoreBackPressDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreBackPressDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports the key as unhandled, so Back goes on to the next receiver while
        // DrawerLayout's own response to it is skipped.
        if (KeyEvent.KEYCODE_BACK == keyCode) { //ignore back press
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) { //ignore back press
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
