package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * A trip could not be acknowledged on the head unit.
 */
public class AckTripErrorEvent {

    private final String message;

    public AckTripErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AckTripErrorEvent{" + "message=" + message + "}";
    }
}
