/*
 * Error event carrying only a VIN, set once in the constructor and read through getVin.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BORemoveMaintenancePerformedErrorEvent extends AbstractErrorEvent {

    private String vin;

    public BORemoveMaintenancePerformedErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
