package com.peldeto.profile.interfaces.event;

/**
 * The car's data could not be sent to the back office.
 */
public class UserSendCarDataErrorEvent extends AbstractErrorEvent {

    private final String vin;

    public UserSendCarDataErrorEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
