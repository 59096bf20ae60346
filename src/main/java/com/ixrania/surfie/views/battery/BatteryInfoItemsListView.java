/*
 * Builds in code a horizontally scrolling row of battery tiles. setData walks the response array
 * and appends one tile per entry to a HorizontalScrollItemView. Each tile is a vertical column
 * with a network-loaded icon above the percentage text. A second call appends after the existing
 * tiles, because nothing is removed first.
 */
package com.ixrania.surfie.views.battery;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.responseentities.BatteryInfoItemResponseEntity;
import com.ixrania.surfie.views.basic.HorizontalScrollItemView;

/**
 * Horizontal strip with one battery tile (icon and percentage) per device. The tiles are built in
 * code.
 */
public class BatteryInfoItemsListView extends FrameLayout {

    /**
     * Sizes in dp, turned into pixels with the display density when each tile is built; at density
     * 2.0 the icon is 80 px square and the padding is 16 px.
     */
    private static final int ICON_SIZE_DP = 40;
    private static final int TILE_PADDING_DP = 8;

    private final HorizontalScrollItemView mScroller;

    public BatteryInfoItemsListView(Context context) {
        super(context);
        mScroller = new HorizontalScrollItemView(context);
        addView(mScroller);
    }

    /**
     * Appends one tile per item; every tile gets the listener. The profile id and child name are
     * the section's, as for the social protection strip.
     */
    public void setData(BatteryInfoItemResponseEntity[] battery, View.OnClickListener listener,
                        String clickWhiteList, String clickBlackList) {
        // An empty array adds no tiles; a null array throws a NullPointerException in the loop.
        for (BatteryInfoItemResponseEntity item : battery) {
            mScroller.addItem(createTile(item, listener));
        }
    }

    private View createTile(BatteryInfoItemResponseEntity item, View.OnClickListener listener) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (TILE_PADDING_DP * density);
        // The casts truncate: 8 dp at density 1.33 is 10.64, stored as 10 px.
        int iconSize = (int) (ICON_SIZE_DP * density);

        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.setPadding(padding, padding, padding, padding);

        NetworkImageView icon = new NetworkImageView(context);
        // Shown until the loader delivers the icon, and also when the URL is empty.
        icon.setDefaultImageResId(R.drawable.battery0);
        icon.setImageUrl(item.getBatteryIconUrl(), Communicator.getInstance().getImageLoader());
        tile.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView percentage = new TextView(context);
        percentage.setGravity(Gravity.CENTER);
        percentage.setText(item.getBatteryPercentage());
        tile.addView(percentage);

        // One listener serves every tile, so it receives the tile view, not the item, and has to
        // tell the tiles apart itself.
        tile.setOnClickListener(listener);
        return tile;
    }
}
