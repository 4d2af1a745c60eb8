package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

/**
 * The car's data (its mileage) could not be sent to the back office.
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
