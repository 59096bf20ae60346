package com.ixrania.surfie.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * Base of the app's screens: applies the saved language, sets up the action bar with the
 * screen's title and an up arrow, and holds the communicator.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Communicator mCommunicator;

    /**
     * Name of the screen, for logs.
     */
    protected abstract String getScreenName();

    /**
     * Title for the action bar; null leaves the bar without a title.
     */
    protected abstract String getActionBarTitle();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(IxraNiaApplication.withSavedLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommunicator = Communicator.getInstance();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            String title = getActionBarTitle();
            if (title != null) {
                actionBar.setTitle(title);
            } else {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The app's receivers only listen to the app's own broadcasts. From Android 13 (API 33) on a
     * receiver registered at run time can say so, and from Android 14 on it has to.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    /**
     * Fills the window position (x, y) and the paddings (left, top, right, bottom) of the menu
     * item's view. The menu does not exist yet when this is called, so the arrays are filled after
     * each layout pass in which the view is found.
     */
    protected void getMenuItemPosition(final int menuItemId, final int[] outXY, final int[] outPadding) {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            View itemView = decorView.findViewById(menuItemId);
            if (itemView != null) {
                itemView.getLocationInWindow(outXY);
                outPadding[0] = itemView.getPaddingLeft();
                outPadding[1] = itemView.getPaddingTop();
                outPadding[2] = itemView.getPaddingRight();
                outPadding[3] = itemView.getPaddingBottom();
            }
        });
    }

    public static void removeGlobalLayout(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
