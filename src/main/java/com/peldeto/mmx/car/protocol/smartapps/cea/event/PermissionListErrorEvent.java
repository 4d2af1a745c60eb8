package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The permission list could not be set on the head unit.
 */
public class PermissionListErrorEvent {

    private final String message;

    public PermissionListErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PermissionListErrorEvent{" + "message=" + message + "}";
    }
}
