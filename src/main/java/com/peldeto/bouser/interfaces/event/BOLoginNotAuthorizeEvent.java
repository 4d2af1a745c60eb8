package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractEvent;

/**
 * Event to notify user that the login has not been authorized an error occured during another authorization action.
 */
public class BOLoginNotAuthorizeEvent extends AbstractEvent {

    /**
     * Carries no data; its type alone signals a login that was not authorized.
     */
    public BOLoginNotAuthorizeEvent() {
    }
}
