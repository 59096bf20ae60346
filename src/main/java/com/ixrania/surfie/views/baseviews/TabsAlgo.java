/*
 * Keeps track of which tab in a set of tab views is selected. setTabs registers this object as
 * every tab's click listener and marks the current tab; onClick turns the tapped view into its
 * list index, reports the change to the listener, then marks only that tab as selected.
 */
package com.ixrania.surfie.views.baseviews;

import android.view.View;

import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.interfaces.ITab;

import java.util.ArrayList;

public class TabsAlgo<T extends View & ITab> implements ITabsAlgo<T>
{
    private ArrayList<T> mTabs = new ArrayList<>();

    /**
     * Index into mTabs; setTabs does not reset it.
     */
    private int mCurrentTab = 0;
    private IOnTabChangeListener mListener;

    private void updateUI()
    {
        for(T tab : mTabs)
        {
            tab.setTabSelected(false);
        }

        if(!mTabs.isEmpty())
        {
            mTabs.get(mCurrentTab).setTabSelected(true);
        }
    }

    @Override
    public int getTab()
    {
        return mCurrentTab;
    }

    @Override
    public void onClick(View view)
    {
        int tab = mTabs.indexOf(view);

        // Tapping the tab that is already selected does nothing and sends no callback.
        if(tab == mCurrentTab)
        {
            return;
        }

        mCurrentTab = tab;

        if(mListener != null)
        {
            // The listener runs before the tabs are visually marked.
            mListener.onTabChange(mCurrentTab);
        }

        updateUI();
    }

    @Override
    public void setListener(IOnTabChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    public void setTabs(ArrayList<T> tabs)
    {
        if(tabs == null)
        {
            return;
        }

        // The caller's list is stored as given, not copied.
        mTabs = tabs;

        for(T tab : mTabs)
        {
            tab.setOnClickListener(this);
        }

        updateUI();
    }
}
