package com.ixrania.surfie.comm.responseentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.enums.LicenseStatus;

/**
 * Data of ValidateAccount.py. It also remembers, for this process, when a licence was last seen
 * ACTIVE, so the home screen validates again only after a day.
 */
public class ValidateAccountResponseEntity {
    private static long sLastActiveLicenseTime = 0;

    @Expose
    @SerializedName("ixraNiaDeviceId")
    private int ixraNiaDeviceId = -1;

    @Expose
    @SerializedName("licenseStatus")
    private LicenseStatus licenseStatus;

    /**
     * Milliseconds since a licence was last seen ACTIVE; very large when it never was.
     */
    public static long getLastActiveLicenseLaps() {
        return System.currentTimeMillis() - sLastActiveLicenseTime;
    }

    public int getIxraNiaDeviceId() {
        return ixraNiaDeviceId;
    }

    public LicenseStatus getLicenseStatus() {
        if (licenseStatus == LicenseStatus.ACTIVE) {
            sLastActiveLicenseTime = System.currentTimeMillis();
        }
        return licenseStatus;
    }
}
