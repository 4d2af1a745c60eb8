package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The number of stored trips could not be read.
 */
public class TripCountErrorEvent {

    private final String message;

    public TripCountErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TripCountErrorEvent{" + "message=" + message + "}";
    }
}
