package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.Gender;

/**
 * Implemented by the screen that hosts a child's views, so the views can read the child's data
 * from their context.
 */
public interface IChildDataHolder {
    String getChildProfileId();

    String getChildName();

    Gender getChildGender();

    boolean getShowUpgrade();
}
