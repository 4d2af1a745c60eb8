package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The number of trips stored on the head unit was read.
 */
public class TripCountSuccessEvent {

    private final String message;

    public TripCountSuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TripCountSuccessEvent{" + "message=" + message + "}";
    }
}
