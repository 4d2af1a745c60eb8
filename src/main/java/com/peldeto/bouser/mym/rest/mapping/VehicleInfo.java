/*
 * Describes one vehicle as parsed by Gson: VIN, lcdv code, long and short labels, a picture URL,
 * mileage and a list of eligibility strings, with getters, setters and a toString for logging.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleInfo {

    /**
     * Two string tokens offered to callers; this class never reads them itself.
     */
    public static final String PROTOCOL_BTA_V2 = "bta";

    public static final String PROTOCOL_SMARTAPPS_V1 = "smartappsv1";

    private String vin;
    private String lcdv;
    private String label;
    /**
     * short_label and visual_url are the only renamed keys; every other key matches its field
     * name.
     */
    @SerializedName("short_label")
    private String shortLabel;
    @SerializedName("visual_url")
    private String visualUrl;
    /**
     * Held as a long and left at 0 when the JSON has no mileage key.
     */
    private long mileage;
    /**
     * Null, not empty, when absent; toString prints the list's own text inside quotes, for example
     * 'null' or '[a, b]'.
     */
    private List<String> eligibility;


    public String getLcdv() {
        return lcdv;
    }

    public void setLcdv(String lcdv) {
        this.lcdv = lcdv;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVisualUrl() {
        return visualUrl;
    }

    public void setVisualUrl(String visualUrl) {
        this.visualUrl = visualUrl;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public List<String> getEligibility() {
        return eligibility;
    }

    public void setEligibility(List<String> eligibility) {
        this.eligibility = eligibility;
    }

    @Override
    public String toString() {
        return "VehicleInfo{" +
                "vin='" + vin + '\'' +
                ", lcdv='" + lcdv + '\'' +
                ", label='" + label + '\'' +
                ", shortLabel='" + shortLabel + '\'' +
                ", visualUrl='" + visualUrl + '\'' +
                ", mileage=" + mileage +
                ", eligibility='" + eligibility + '\'' +
                '}';
    }
}
