package com.peldeto.bouser.interfaces.event;

/**
 * Event to notify user that a regenerate token is required.
 */
public class BOTokenInvalidEvent {

    /**
     * Carries no data; listeners should regenerate the token.
     */
    public BOTokenInvalidEvent() {

    }
}
