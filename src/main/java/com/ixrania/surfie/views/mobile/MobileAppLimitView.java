/*
 * Limit page of the app dialog, made of a spinner with OK and Cancel buttons. OK checks whether
 * any spinner entry is selected and shows a toast either way, while Cancel clears the selection
 * and asks the IMobileDialog to switch back to details.
 */
package com.ixrania.surfie.views.mobile;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.views.basic.AddProtectionSpinner;

public class MobileAppLimitView extends RelativeLayout {
    private final IMobileDialog mMobileDialog;
    private final AddProtectionSpinner mSpinner;

    public MobileAppLimitView(Context context, IMobileDialog mobileDialog) {
        super(context);
        mMobileDialog = mobileDialog;
        inflate(context, R.layout.mobile_app_limit_view, this);
        mSpinner = findViewById(R.id.limit_spinner);
        findViewById(R.id.ok_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                limit();
            }
        });

        findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means the page opens unselected the next time the switcher shows
                // it.
                mSpinner.setUnselected();
                mMobileDialog.cancel();
            }
        });
    }

    private void limit() {
        // With nothing chosen the user gets the "unselected" message; any selection gets a
        // different short toast instead.
        if (!mSpinner.isAnythingSelected())
            Toast.makeText(getContext(), getResources().getString(R.string.mobile_dialog_limit_unselected), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getContext(), "coming soon", Toast.LENGTH_SHORT).show();

    }
}
