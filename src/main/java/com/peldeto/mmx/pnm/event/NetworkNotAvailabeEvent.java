package com.peldeto.mmx.pnm.event;

/**
 * Defines the action when Network is not reachable (android connectivity)
 */
public class NetworkNotAvailabeEvent {

    /**
     * Carries no data; subscribers react to the event type alone.
     */
    public NetworkNotAvailabeEvent() {
    }

}
