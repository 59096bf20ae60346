package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;

/**
 * Actions of the child rows in the family overview drawer.
 */
public interface IOnDrawerExpandableListClickListener {
    void onEditProfile(ChildDataResponseEntity childDataResponseEntity);

    void onChangeSettings(ChildDataResponseEntity childDataResponseEntity);

    void onDeleteProfile(ChildDataResponseEntity childDataResponseEntity);

    void onActivateNewDevice(ChildDataResponseEntity childDataResponseEntity);

    /**
     * Called when a drawer action has finished, so the screen can drop its progress state.
     */
    void onSuccess();
}
