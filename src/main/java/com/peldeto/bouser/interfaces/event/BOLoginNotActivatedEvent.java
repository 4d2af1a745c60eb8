package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractEvent;

/**
 * Event to notify user that the login has not been activated
 */
public class BOLoginNotActivatedEvent extends AbstractEvent {

    /**
     * Carries no data; its type alone signals an account that is not yet activated.
     */
    public BOLoginNotActivatedEvent() {
    }
}
