package com.peldeto.mmx.user.iuser.event;

/**
 * The head unit of this car answered with a configuration that cannot be used.
 */
public class UINFatalError {

    private final String vin;

    public UINFatalError(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }
}
