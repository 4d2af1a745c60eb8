/*
 * Holds a single int state that starts at 0 (DISCONNECTED). The getter and setter both synchronize
 * on the instance, so a value written by one thread is seen by the next reader. The setter accepts
 * any int without checking it against the four constants.
 */
package com.obreno.cd2.careasyapps.kernel.transport;

/**
 * Internal state of the transport
 */

public class TransportState {
    public static final int DISCONNECTED = 0;
    public static final int LISTENING = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;

    private int currentState = 0;

    public TransportState() {
    }

    public synchronized int getCurrentState() {
        return currentState;
    }

    public synchronized void setCurrentState(int aState) {
        if (this.currentState != aState) {
            this.currentState = aState;
        }
    }

}
