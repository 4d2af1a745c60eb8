package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * The operations of a maintenance step could not be read from the back office.
 */
public class BOGetOperationsForMaintenanceStepErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public BOGetOperationsForMaintenanceStepErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
