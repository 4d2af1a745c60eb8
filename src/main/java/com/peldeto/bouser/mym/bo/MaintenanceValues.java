/*
 * Gson target for one entry of the maintenance list, mapping snake_case JSON keys onto longer
 * field names. Dates and their labels stay raw strings with no parsing here, and every getter
 * returns null when its key is absent.
 */
package com.peldeto.bouser.mym.bo;

import com.google.gson.annotations.SerializedName;

public class MaintenanceValues {

    @SerializedName("type")
    private String maintenanceType;

    @SerializedName("start_date")
    private String maintenanceStartDate;

    @SerializedName("end_date")
    private String maintenanceEndDate;

    @SerializedName("start_date_label")
    private String maintenanceStartDateLabel;

    @SerializedName("end_date_label")
    private String maintenanceEndDateLabel;

    /**
     * Read from the JSON key os.
     */
    @SerializedName("os")
    private String osType;

    public String getMaintenanceType() {
        return maintenanceType;
    }

    public String getMaintenanceStartDate() {
        return maintenanceStartDate;
    }

    public String getMaintenanceEndDate() {
        return maintenanceEndDate;
    }

    public String getMaintenanceStartDateLabel() {
        return maintenanceStartDateLabel;
    }

    public String getMaintenanceEndDateLabel() {
        return maintenanceEndDateLabel;
    }

    public String getOsType() {
        return osType;
    }
}
