package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when something went wrong while login
 */

public class BOLoginFailedEvent extends AbstractErrorEvent {

    /**
     * Only this event sets errorCode in its constructor.
     */
    public BOLoginFailedEvent(int errorCode) {
        this.errorCode = errorCode;
    }

}
