/*
 * Callback that receives the LocationHistoryPointView that was selected.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.views.LocationHistoryPointView;

public interface IOnLocationPointSelected {
    void onLocationPointSelected(LocationHistoryPointView selectedPoint);
}
