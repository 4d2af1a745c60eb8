/*
 * Event payload pairing a LocationBO with a VIN and an integer status. LocationStrategyService
 * receives it over EventBus and forwards the status only when the carried location is at least as
 * recent as the device's saved one.
 */
package com.peldeto.location.interfaces.event;

import com.peldeto.location.interfaces.bo.LocationBO;

/**
 * Location bounded event
 */
public class LocalisationLastPositionSuccessEvent {
    private LocationBO locationBO;
    private String vin;
    private int status;
    public static int STATUS_PARKED = 0;

    public LocalisationLastPositionSuccessEvent(LocationBO locationBO, String vin, int status){
        this.locationBO = locationBO;
        this.vin = vin;
        this.status = status;
    }

    /**
     * Two-argument form for callers without a status; it defaults to STATUS_PARKED, which is 0.
     */
    public LocalisationLastPositionSuccessEvent(LocationBO locationBO, String vin){
        this.locationBO = locationBO;
        this.vin = vin;
        this.status = STATUS_PARKED;
    }

    public LocationBO getLocationBO() {
        return locationBO;
    }

    public String getVin() {
        return vin;
    }

    public int getStatus() {
        return status;
    }
}
