/*
 * Immutable event that only stores the message given on a successful subscription and returns it,
 * with toString printing it verbatim.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The subscription to the current trip signal succeeded.
 */
public class SubscribeSuccessEvent {

    private final String message;

    public SubscribeSuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SubscribeSuccessEvent{" + "message=" + message + "}";
    }
}
