/*
 * A drawer row showing one device's name and icon, which reports taps to the owning
 * LocationHistoryActivity. Each constructor inflates the row layout into this view and then looks
 * up its children, so the setters work only after construction. A caller sets the device id, name
 * and image, hands over the activity with setActivityPtr, and calls toggleSelected to mark a row;
 * a tap on the wrapper passes the stored id to the activity's updateSelectedDevice.
 */
package com.ixrania.surfie.listItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.views.basic.FontedTextViewNoResize;

public class HistoryDeviceDrawerChildListItem extends LinearLayout implements View.OnClickListener{

    private FontedTextViewNoResize  mDeviceName;
    private ImageView               mDeviceImage;
    private LinearLayout            mItemWrapper;
    /**
     * Stays null until setActivityPtr is called; while it is null, taps are ignored.
     */
    private LocationHistoryActivity mActivity;
    /**
     * Id passed to the activity on a tap; null until setDeviceId is called.
     */
    private String                  mDeviceId;


    public HistoryDeviceDrawerChildListItem(Context context) {
        super(context);
        // Inflating with attachToRoot true puts the layout's views under this LinearLayout, so the
        // lookups in init can find them.
        LayoutInflater.from(context).inflate(R.layout.list_location_device_item,this, true);
        init();
    }

    public HistoryDeviceDrawerChildListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_location_device_item,this, true);
        init();
    }

    public HistoryDeviceDrawerChildListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.list_location_device_item,this, true);
        init();
    }

    /**
     * Inflate history device drawer list item
     * @param parent - parent view
     * @return HistoryDeviceDrawerChildListItem
     */
    public static HistoryDeviceDrawerChildListItem inflate(ViewGroup parent){
        // Inflates a separate layout, casts its root to this class and does not attach it to
        // parent; a root of another type throws ClassCastException.
        return (HistoryDeviceDrawerChildListItem)LayoutInflater.from(parent.getContext()).inflate(R.layout.historydevicedrawerchildlistitem, parent, false);
    }

    private void init(){
    mDeviceName = findViewById(R.id.his_device_name);
    mDeviceImage = findViewById(R.id.drawer_device_type);
    mItemWrapper = findViewById(R.id.drawer_device_wrapper);
    // Only the wrapper has a click listener, so onClick runs for taps on the wrapper area.
    mItemWrapper.setOnClickListener(this);
    mActivity = null;


    }
    /**
     * A selected row gets the selected color, and an unselected row goes transparent so the drawer
     * background shows through.
     */
    private void toggleBackGround(boolean selected){
        if(selected){
            mItemWrapper.setBackgroundColor(getResources().getColor(R.color.list_item_family_overview_selected_color));
        }
        else{
            mItemWrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    public void setDeviceId(String id){mDeviceId = id;}
    /**
     * Both arguments must be non-null, since equals is called on them. Product "0" with type "1"
     * shows the android drawable, and any other type shows the iphone one; product "3" picks
     * tablet or ipad the same way. For any other product id the image is left unchanged, so the
     * row keeps whatever icon it last had.
     */
    public void setDeviceImage(String deviceProductId,String deviceType){
        if(deviceProductId.equals("0")){  // product id
            if(deviceType.equals("1")){   // android
                mDeviceImage.setImageDrawable(getResources().getDrawable(R.drawable.android));
            }
            else{
                mDeviceImage.setImageDrawable(getResources().getDrawable(R.drawable.iphone));
            }
        }
        else if(deviceProductId.equals("3")){ // product id
            if(deviceType.equals("1")){   // android
                mDeviceImage.setImageDrawable(getResources().getDrawable(R.drawable.tablet));
            }
            else{
                mDeviceImage.setImageDrawable(getResources().getDrawable(R.drawable.ipad));
            }
        }
    }
    public void setDeviceName(String name){mDeviceName.setText(name);}

    @Override
    public void onClick(View view) {
        // Covers the time before setActivityPtr; without this check a tap would throw
        // NullPointerException.
        if(mActivity != null){
            mActivity.updateSelectedDevice(mDeviceId);
        }
    }

    public void  setActivityPtr(LocationHistoryActivity activity){
        mActivity = activity;
    }

    /**
     * Pairs background and font, so a selected row is both highlighted and bold; passing false
     * restores the transparent background and the regular font.
     */
    public void toggleSelected(boolean selected){
        toggleBackGround(selected);
        if(selected){ mDeviceName.setFont("Montserrat-Bold.ttf");}
        else{ mDeviceName.setFont("Montserrat-Regular.ttf");}
    }


}
