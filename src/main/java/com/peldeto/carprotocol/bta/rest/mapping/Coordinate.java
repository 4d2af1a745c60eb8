/*
 * Read-only holder of a GPS latitude and longitude as floats, with no setters.
 */
package com.peldeto.carprotocol.bta.rest.mapping;

/**
 * A GPS position.
 */
public class Coordinate {

    private float latitude;
    private float longitude;

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
