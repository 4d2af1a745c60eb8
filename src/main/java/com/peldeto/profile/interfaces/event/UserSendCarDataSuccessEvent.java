package com.peldeto.profile.interfaces.event;

/**
 * The car's data (its mileage) was sent to the back office.
 */
public class UserSendCarDataSuccessEvent extends AbstractEvent {

    private final String vin;

    public UserSendCarDataSuccessEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
