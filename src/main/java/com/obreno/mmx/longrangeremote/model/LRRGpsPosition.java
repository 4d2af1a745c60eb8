/*
 * Holds a vehicle's latitude and longitude, copied once from a big-data GPS record and changeable
 * through setters.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDGpsPosition;

/**
 * Class defining Gps position of a vehicle
 */
public class LRRGpsPosition
{
    private double latitude;
    private double longitude;

    /**
     * The record must not be null, since both getters are called on it without a check.
     */
    public LRRGpsPosition(BDGpsPosition gpsPosition)
    {
        this.latitude = gpsPosition.getLatitude();
        this.longitude = gpsPosition.getLongitude();
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
