package com.peldeto.mmx.user.iuser.event;

/**
 * The head units of this car were updated.
 */
public class UINUpdateSuccessEvent {

    private final String vin;

    public UINUpdateSuccessEvent(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
