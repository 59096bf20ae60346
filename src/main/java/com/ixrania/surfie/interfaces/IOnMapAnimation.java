/*
 * Callbacks fired when the map is increased or when it is decreased.
 */
package com.ixrania.surfie.interfaces;

public interface IOnMapAnimation {
    void onMapIncreased();

    void onMapDecreased();
}
