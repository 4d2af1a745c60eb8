/*
 * Immutable holder of one message string, fixed at construction and shown by toString.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The head unit acknowledged a trip.
 */
public class AckTripSuccessEvent {

    /**
     * May be null; the constructor stores whatever it is given.
     */
    private final String message;

    public AckTripSuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AckTripSuccessEvent{" + "message=" + message + "}";
    }
}
