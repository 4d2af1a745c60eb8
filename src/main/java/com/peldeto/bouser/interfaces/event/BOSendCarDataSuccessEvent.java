package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractEvent;

/**
 * The car's data (its mileage) was sent to the back office.
 */
public class BOSendCarDataSuccessEvent extends AbstractEvent {

    private final String vin;

    public BOSendCarDataSuccessEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
