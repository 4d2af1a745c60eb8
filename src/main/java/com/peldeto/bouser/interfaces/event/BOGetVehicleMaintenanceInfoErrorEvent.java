/*
 * Error event for a maintenance-info lookup; it identifies the failed vehicle only by the VIN it
 * stores.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOGetVehicleMaintenanceInfoErrorEvent extends AbstractErrorEvent {
    private String vin;

    public BOGetVehicleMaintenanceInfoErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
