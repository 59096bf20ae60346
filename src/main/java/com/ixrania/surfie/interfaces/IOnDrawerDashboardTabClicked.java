/*
 * Reports a drawer tab click as a child screen, with or without a social user id.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.ChildContentScreen;

public interface IOnDrawerDashboardTabClicked {
    void onDrawerTabClicked(ChildContentScreen screen);

    void onDrawerTabClicked(ChildContentScreen screen, String socialUserId);
}
