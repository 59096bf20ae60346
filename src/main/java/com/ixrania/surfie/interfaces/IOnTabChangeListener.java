/*
 * Callback that receives the int tab value after a tab change.
 */
package com.ixrania.surfie.interfaces;

public interface IOnTabChangeListener {
    void onTabChange(int tab);
}
