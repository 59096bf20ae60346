/*
 * Callback that carries the LocationActionTypes value chosen for a location fragment.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.enums.LocationActionTypes;

public interface IOnLocationFragmentSelected {
    void onLocationFragmentSelected(LocationActionTypes actionType);
}
