/*
 * Error event for a vehicle-info lookup; it keeps only the requested VIN, which getVin returns.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOGetVehicleInfoErrorEvent extends AbstractErrorEvent {

    private String vin;

    public BOGetVehicleInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
