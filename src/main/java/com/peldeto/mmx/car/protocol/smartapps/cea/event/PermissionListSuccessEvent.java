package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The permission list was set on the head unit.
 */
public class PermissionListSuccessEvent {

    private final String message;

    public PermissionListSuccessEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PermissionListSuccessEvent{" + "message=" + message + "}";
    }
}
