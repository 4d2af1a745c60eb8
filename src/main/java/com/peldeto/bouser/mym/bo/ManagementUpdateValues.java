/*
 * Gson target for the manageUpdateAndroid object, holding minimum and online version strings and
 * two numeric values; nothing here compares versions.
 */
package com.peldeto.bouser.mym.bo;

import com.google.gson.annotations.SerializedName;

public class ManagementUpdateValues {

    @SerializedName("os_version_min")
    private String OSVersionMin;

    @SerializedName("mym_version_min")
    private String mymVersionMin;

    @SerializedName("mym_version_online")
    private String mymVersionOnline;

    /**
     * A boxed Long, so an absent key yields null instead of 0, and callers must check for null
     * before unboxing.
     */
    @SerializedName("start_date_nr")
    private Long startDateNR;

    @SerializedName("end_date_certif")
    private Long endDateCertif;

    public String getOSVersionMin() {
        return OSVersionMin;
    }

    public String getMymVersionMin() {
        return mymVersionMin;
    }

    public String getMymVersionOnline() {
        return mymVersionOnline;
    }

    public Long getStartDateNR() {
        return startDateNR;
    }

    public Long getEndDateCertif() {
        return endDateCertif;
    }
}
