/*
 * Inflates the device layout into a vertical LinearLayout and, when XML attributes are given,
 * fills its text and image from the DeviceView styleable.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

public class DeviceView extends LinearLayout{
	
    public DeviceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
		inflate(context,R.layout.device_view,this);
		setOrientation(VERTICAL);
		
		// Without an attribute set the inflated defaults are kept.
		if (null != attributeSet)
        {
            TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.DeviceView);
            String title = styledAttributes.getString(1);
            if (null != title)
            {
                ((TextView)findViewById(androidx.media.R.id.text)).setText(title);
            }
			
			// -1 marks an unset attribute and leaves the image untouched.
			int resourceId = styledAttributes.getResourceId(0, -1);
			if (-1 != resourceId)
            {
				((ImageView)findViewById(com.chaos.view.R.id.image)).setImageResource(resourceId);
            }
            // Recycling returns the TypedArray for reuse, so it must come after both reads.
            styledAttributes.recycle();
        }
    }
}
