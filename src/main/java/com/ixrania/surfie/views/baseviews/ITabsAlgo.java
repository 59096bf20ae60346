package com.ixrania.surfie.views.baseviews;

import android.view.View;

import com.ixrania.surfie.interfaces.IOnTabChangeListener;
import com.ixrania.surfie.interfaces.ITab;

import java.util.ArrayList;

/**
 * Tab selection logic; it is the click listener of every tab it is given.
 */
public interface ITabsAlgo<T extends View & ITab> extends View.OnClickListener
{
    int getTab();

    void setListener(IOnTabChangeListener listener);

    void setTabs(ArrayList<T> tabs);
}
