/*
 * Error event for removing a performed maintenance entry; it keeps only the affected vehicle's
 * VIN.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BORemoveMaintenancePerformedErrorEvent extends AbstractErrorEvent {
    private String vin;

    public BORemoveMaintenancePerformedErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
