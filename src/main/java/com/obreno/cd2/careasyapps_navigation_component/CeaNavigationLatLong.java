/*
 * Holds one latitude and longitude pair, fixed at construction because both fields are final; the
 * getters read the values back, and toString prints both on one line.
 */
package com.obreno.cd2.careasyapps_navigation_component;

/**
 * A point given by its latitude and longitude in decimal degrees.
 */
public class CeaNavigationLatLong {

    /**
     * Values are stored as given, with no range check, so out-of-range degrees pass through
     * unchanged.
     */
    private final double latitude;
    private final double longitude;

    public CeaNavigationLatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "CeaNavigationLatLong{latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
