/*
 * Builds a horizontally scrolling row of social-protection items, creating the scroller in code
 * instead of inflating a layout.
 */
package com.ixrania.surfie.views.social;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrania.surfie.comm.responseentities.SocialProtectionItemResponseEntity;
import com.ixrania.surfie.views.basic.HorizontalScrollItemView;

public class SocialProtectionItemsListView extends FrameLayout {

    private final HorizontalScrollItemView mScrolller;

    public SocialProtectionItemsListView(Context context, ViewGroup parent) {
        super(context);
        mScrolller = new HorizontalScrollItemView(context);
        addView(mScrolller);
    }

    /**
     * Each entity gets its own SocialProtectionItemView, and all of them share the same profile id
     * and child name. Items are appended in array order, so repeated calls add more items.
     */
    public void setData(SocialProtectionItemResponseEntity[] data, String profileId, String childName) {
        for(SocialProtectionItemResponseEntity socialProtectionItem : data) {
            SocialProtectionItemView fiendView = new SocialProtectionItemView(getContext());
            fiendView.setData(socialProtectionItem, profileId, childName);
            mScrolller.addItem(fiendView);
        }
    }
}
