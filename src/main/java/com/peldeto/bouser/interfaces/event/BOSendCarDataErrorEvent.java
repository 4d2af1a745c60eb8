package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * The car's data could not be sent to the back office.
 */
public class BOSendCarDataErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public BOSendCarDataErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
