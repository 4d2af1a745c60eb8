package com.peldeto.dealers.impl.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * A place found for an address the user typed: its name, where it is and its administrative areas.
 */
public class Place {

    @SerializedName("formatted_name")
    private String formatted_Name;
    private float latitude;
    private float longitude;
    @SerializedName("postal_code")
    private String postal_Code;
    private String department;
    private String region;
    private String country;

    public String getFormatted_Name() {
        return formatted_Name;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getPostal_Code() {
        return postal_Code;
    }

    public String getDepartment() {
        return department;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }
}
