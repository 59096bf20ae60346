/*
 * Reports clicks on family-overview drawer tabs and changes to the language setting.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;

public interface IOnDrawerFamilyOverviewTabClicked {
    void onDrawerTabClicked(DrawerFamilyOverviewTabs tabs);

    void onLanguageSettingChanged();
}
