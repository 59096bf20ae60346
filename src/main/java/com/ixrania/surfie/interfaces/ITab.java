/*
 * Marks the implementer as a selected or an unselected tab.
 */
package com.ixrania.surfie.interfaces;

public interface ITab {
    void setTabSelected(boolean isSelected);
}
