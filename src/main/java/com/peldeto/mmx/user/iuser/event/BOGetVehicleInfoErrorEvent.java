package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API for vehicle information
 */

public class BOGetVehicleInfoErrorEvent extends AbstractErrorEvent {
    private String vin;

    /**
     * Keyed by vin, not by user email.
     */
    public BOGetVehicleInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
