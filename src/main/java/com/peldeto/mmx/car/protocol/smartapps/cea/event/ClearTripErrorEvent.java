package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The trips stored on the head unit could not be cleared.
 */
public class ClearTripErrorEvent {

    private final String message;

    public ClearTripErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ClearTripErrorEvent{" + "message=" + message + "}";
    }
}
