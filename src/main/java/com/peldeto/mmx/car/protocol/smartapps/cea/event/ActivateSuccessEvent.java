/*
 * Carries one message, fixed when the event is built and never changed after.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The car easy apps service activated the car.
 */
public class ActivateSuccessEvent {

    private final String message;

    public ActivateSuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Prints as ActivateSuccessEvent{message=...}, with null shown as "null".
        return "ActivateSuccessEvent{" + "message=" + message + "}";
    }
}
