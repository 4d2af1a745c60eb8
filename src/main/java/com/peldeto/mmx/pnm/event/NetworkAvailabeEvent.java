package com.peldeto.mmx.pnm.event;

/**
 * Defines the action when Network is reachable (android connectivity)
 */
public class NetworkAvailabeEvent {

    /**
     * Carries no data; subscribers react to the event type alone.
     */
    public NetworkAvailabeEvent() {
    }

}
