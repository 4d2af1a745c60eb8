package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * A technical check of a car: when it is due (seconds), whether it is overdue (is_alert 1) and
 * performed (is_performed 1).
 */
public class Control {

    private String id;
    private long timestamp;
    @SerializedName("is_performed")
    private Integer isPerformed;
    private int is_alert;
    private GetMaintenanceInfo.Performed performed;

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Integer getIsPerformed() {
        return isPerformed;
    }

    public int getIs_alert() {
        return is_alert;
    }

    public GetMaintenanceInfo.Performed getPerformed() {
        return performed;
    }
}
