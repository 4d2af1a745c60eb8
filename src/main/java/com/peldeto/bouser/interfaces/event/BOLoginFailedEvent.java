package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * Event to notify user that the login has failed.
 */
public class BOLoginFailedEvent extends AbstractErrorEvent {
    /**
     * Sets the inherited errorCode directly from the argument.
     */
    public BOLoginFailedEvent(int errorCode) {
        super();
        this.errorCode = errorCode;
    }
}
