package com.ixrania.surfie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.LocationHistoryActivity;
import com.ixrania.surfie.views.basic.FontedTextView;

/**
 * When a location is clicked displaying the location name e.t.c and an option to set an alert
 *
 */
public class MapOptionsView extends RelativeLayout implements View.OnClickListener
{
	private LocationHistoryActivity myActivity;
	private FontedTextView mNameEntry;


	public MapOptionsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(getContext(), R.layout.location_history_dialog, this);

		// The context must be a LocationHistoryActivity, or the constructor throws
		// ClassCastException.
		myActivity = (LocationHistoryActivity) context;

		mNameEntry=(FontedTextView)this.findViewById(R.id.location_history_dialog_name_location);

		this.findViewById(R.id.location_history_dialog_set_alarm_for_location).setOnClickListener(this);
		mNameEntry.setOnClickListener(this);

	}

	public void disableNameEntry (boolean disable)
	{
		// The text is also greyed so the disabled state is visible. A disabled view does not
		// deliver clicks to onClick.
		mNameEntry.setEnabled(!disable);

		if (disable)
		{
			mNameEntry.setTextColor(getResources().getColor(R.color.gray_alto));
		}
		else
		{
			mNameEntry.setTextColor(getResources().getColor(R.color.drawer_family_overview_text_color));
		}
	}



	/**
	 * Handling clicks inside the view to open the name entry
	 * and the location alerts.
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view)
	{
		// Both actions are handled by the activity; this view only routes the clicks.
		switch (view.getId())
		{
			case R.id.location_history_dialog_name_location:
			{
				myActivity.showNameEntry();
			}
			break;
			case R.id.location_history_dialog_set_alarm_for_location:
			{
				myActivity.getLocationAlerts();
			}
			break;
		}
	}
}
