/*
 * Error event for updating a performed maintenance entry; it identifies the vehicle by the VIN it
 * stores.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOUpdateMaintenancePerformedErrorEvent extends AbstractErrorEvent {
    private String vin;

    public BOUpdateMaintenancePerformedErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
