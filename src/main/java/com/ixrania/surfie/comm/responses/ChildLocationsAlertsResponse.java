package com.ixrania.surfie.comm.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrania.surfie.comm.responseentities.LocationAlertEntity;

/**
 * Answer of GetChildLocationsAlerts.py: the child's location alerts and the first day of the
 * week.
 */
public class ChildLocationsAlertsResponse extends BaseResponse {
    @Expose
    @SerializedName("alerts")
    private LocationAlertEntity[] childAlerts;

    @Expose
    @SerializedName("weekStart")
    private int weekStart;

    /**
     * True when the child has no alerts.
     */
    public boolean checkEmpty() {
        return childAlerts == null || childAlerts.length == 0;
    }

    public LocationAlertEntity[] getChildAlerts() {
        return childAlerts;
    }

    public int getWeekStart() {
        return weekStart;
    }
}
