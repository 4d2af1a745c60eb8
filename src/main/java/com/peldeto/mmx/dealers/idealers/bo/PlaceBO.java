/*
 * Plain mutable holder for a place suggestion with a name, postal fields and coordinates, filled
 * through setters and read back through getters with no checks or conversion. Unlike the dealer
 * types it is not Parcelable, so it cannot be put into an Intent or Bundle as it is.
 */
package com.peldeto.mmx.dealers.idealers.bo;


/**
 * A place found by a search on a name or postal code, used as a suggestion before dealers are searched around it.
 */
public class PlaceBO {

    private String name;
    private String zipCode;
    private String department;
    private String region;
    private String country;
    /**
     * Held as double, while DealerBO and LocationBO use float, so copying a place's position into
     * those types loses precision.
     */
    private double latitude;
    private double longitude;

    public PlaceBO() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
