package com.ixrania.surfie.notifications;

import android.app.Activity;

import com.google.gson.Gson;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.NotificationData;
import com.ixrania.surfie.comm.responseentities.NotificationResponseEntity;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.utils.IxraNiaApplication;

/**
 * A notification about one child that opens that child's dashboard on the given screen. Nothing
 * opens when the child is no longer in the local children list.
 */
public class ChildScreenNotification extends BaseNotification {
    private final ChildContentScreen mScreen;

    public ChildScreenNotification(NotificationResponseEntity notification, ChildContentScreen screen) {
        super(notification);
        mScreen = screen;
    }

    @Override
    public void doAction(Activity activity) {
        ChildDataResponseEntity child = ChildDataDbHelper.getInstance(activity.getApplicationContext())
                .getChildFromDb(String.valueOf(getProfileId()));
        if (child == null) {
            return;
        }
        // The social tab reads the notification data to select the account it is about.
        String data = "";
        if (mScreen == ChildContentScreen.SOCIAL && getData() != null) {
            data = new Gson().toJson(getData(), NotificationData.class);
        }
        IxraNiaApplication.getAppFlowManager().familyOverviewChildCardClickScreen(activity, child, mScreen, data);
    }
}
