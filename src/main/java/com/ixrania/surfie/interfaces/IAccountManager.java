/*
 * Exposes an account id, a device id string and an integer PsDeviceId.
 */
package com.ixrania.surfie.interfaces;

public interface IAccountManager {
    String getAccountId();

    String getDeviceId();

    int getPsDeviceId();
}
