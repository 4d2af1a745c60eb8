package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The connected head unit is not among the head units known for the car.
 */
public class UinNotListedInLocalListError {

    private final String vin;

    public UinNotListedInLocalListError(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

    @Override
    public String toString() {
        return "UinNotListedInLocalListError{" + "vin=" + vin + "}";
    }
}
