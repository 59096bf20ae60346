/*
 * Shows a fixed two-part message for a tab with no location data: a styled title, a blank line,
 * then a gendered message that fills in the child's name. The text is built once, when the view is
 * created.
 */
package com.ixrania.surfie.fragments.tab.fragments;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;

public class EmptyLocationFragment  extends BaseTabFragment
{


	private static final String NEW_LINE = "\n";

	private void setText(View v)
	{
		String first = getResources().getString(R.string.no_data_tab_location_title);
		// Fallback used when the host activity does not implement IChildDataHolder, so the message
		// uses the Gender.UNKNOWN variant instead of failing.
		IChildDataHolder holder = new IChildDataHolder()
		{

			@Override
			public String getChildProfileId()
			{
				return null;
			}

			@Override
			public String getChildName()
			{
				return null;
			}

			@Override
			public Gender getChildGender()
			{
				return Gender.UNKNOWN;
			}

			@Override
			public boolean getShowUpgrade()
			{
				return false;
			}
		};

		try
		{
			// A failed cast is caught and logged, which leaves the fallback holder in place.
			holder = (IChildDataHolder) getActivity();
		}
		catch (Exception e)
		{
			Logger.ex(getClass().getSimpleName(), getActivity().getClass().getSimpleName() + "must implement IChildDataHolder", e);
		}

		String second = CustomString.byGender(R.array.location_no_locations, holder.getChildGender(), getActivity());
		// The gendered template's format placeholder is filled with the child name read from the
		// arguments in onCreate.
		second = String.format(second, mChildName);

		SpannableStringBuilder text = new SpannableStringBuilder(first);
		text.setSpan(new CustomTextAppearanceSpan(getActivity(), R.style.EmptyTabTitle), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.append(NEW_LINE);
		text.append(NEW_LINE);
		text.append(second);
		// The message span starts after the title and the two newlines. For example, a
		// 10-character title and a 20-character message give a 32-character text, with the message
		// styled from 12 to 32.
		text.setSpan(new CustomTextAppearanceSpan(getActivity(), R.style.EmptyTabMessage), text.length() - second.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView textView = v.findViewById(androidx.media.R.id.text);
		textView.setText(text);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.empty_location_fragment, container, false);
		setText(view);
		return view;
	}

	/**
	 * There is nothing to reload, because the content is static text.
	 */
	@Override
	public void refreshData() {

	}


}
