package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The head unit configuration (UIN) could not be read; error is the readable cause.
 */
public class UinErrorEvent {

    private final String error;

    public UinErrorEvent(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "UinErrorEvent{" + "error=" + error + "}";
    }
}
