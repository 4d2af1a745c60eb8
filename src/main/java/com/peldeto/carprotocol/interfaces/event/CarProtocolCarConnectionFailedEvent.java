/*
 * Carries the VIN of the car whose connection failed, together with the failure message; both are
 * public fields and also have getters.
 */
package com.peldeto.carprotocol.interfaces.event;

/**
 * Event raised when a car connection fails
 */
public class CarProtocolCarConnectionFailedEvent {

    public String vin;
    public String errorMessage;

    public CarProtocolCarConnectionFailedEvent(String vin, String errorMessage) {
        this.vin = vin;
        this.errorMessage = errorMessage;
    }

    public String getVin() {
        return vin;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
