package com.peldeto.mmx.user.iuser.event;

/**
 * No head unit is known for this car.
 */
public class UINNotFound {

    private final String vin;

    public UINNotFound(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
