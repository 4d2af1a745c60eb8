/*
 * Holds the failure's message, set once by the constructor and read through getMessage.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The subscription to the current trip signal failed.
 */
public class SubscribeErrorEvent {

    private final String message;

    public SubscribeErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A null message prints as "null".
        return "SubscribeErrorEvent{" + "message=" + message + "}";
    }
}
