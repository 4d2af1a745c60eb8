package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * A stored trip could not be read from the head unit.
 */
public class StoredTripErrorEvent {

    private final String message;

    public StoredTripErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "StoredTripErrorEvent{" + "message=" + message + "}";
    }
}
