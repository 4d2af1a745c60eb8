/*
 * Immutable event with one message set by the constructor; toString prints the class name with it.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The car could not be activated.
 */
public class ActivateErrorEvent {

    private final String message;

    public ActivateErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A null message prints as "null".
        return "ActivateErrorEvent{" + "message=" + message + "}";
    }
}
