/*
 * Callback that receives a new radius as an integer.
 */
package com.ixrania.surfie.interfaces;

public interface IOnRadiusChange {
    void onRadiusChange(int radius);
}
