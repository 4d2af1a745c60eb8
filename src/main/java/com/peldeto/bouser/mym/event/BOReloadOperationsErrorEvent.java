package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * The operations a dealer can perform on the car could not be read from the back office.
 */
public class BOReloadOperationsErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public BOReloadOperationsErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
