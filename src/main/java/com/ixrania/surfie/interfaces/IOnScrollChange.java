/*
 * Callbacks that receive a new vertical or horizontal scroll position.
 */
package com.ixrania.surfie.interfaces;

public interface IOnScrollChange {
    void onScrollYChange(int scrollY);

    void onScrollXChange(int scrollX);
}
