/*
 * Turns an array of social contacts into a horizontally scrolling row by building one FriendView
 * per contact and appending it to the scroller from friends_view.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.widget.FrameLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.responseentities.SocialContactResponseEntity;
import com.ixrania.surfie.views.basic.HorizontalScrollItemView;

public class FriendsView extends FrameLayout {

    private final HorizontalScrollItemView mScrolller;

    public FriendsView(Context context) {
        super(context);
        FrameLayout.inflate(context, R.layout.friends_view, this);
        mScrolller = findViewById(R.id.scroller);
    }

    /**
     * Items are appended in array order and nothing is removed, so each call adds to the rows
     * already present; data must not be null, or the for-each loop throws.
     */
    public void setData(SocialContactResponseEntity[] data) {
        for(SocialContactResponseEntity contact : data) {
            FriendView fiendView = new FriendView(getContext());
            fiendView.setData(contact);
            mScrolller.addItem(fiendView);
        }
    }
}
