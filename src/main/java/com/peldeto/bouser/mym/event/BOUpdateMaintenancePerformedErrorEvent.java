/*
 * Error event carrying a VIN that is set once in the constructor and exposed only via getVin.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOUpdateMaintenancePerformedErrorEvent extends AbstractErrorEvent {

    private String vin;

    public BOUpdateMaintenancePerformedErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
