package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The trips stored on the head unit were cleared.
 */
public class ClearTripSuccessEvent {

    private final String message;

    public ClearTripSuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ClearTripSuccessEvent{" + "message=" + message + "}";
    }
}
