/*
 * Immutable event that holds the configuration text sent by the head unit; toString prints the
 * whole text unchanged into logs.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.event;

/**
 * The head unit gave its configuration (UIN).
 */
public class UinSuccessEvent {

    private final String data;

    public UinSuccessEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UinSuccessEvent{" + "data=" + data + "}";
    }
}
