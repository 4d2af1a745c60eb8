package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * Event to notify user that the login has not been authorized an error occured during another authorization action.
 */
public class BOAuthorizeErrorEvent extends AbstractErrorEvent {
    /**
     * Code for a refused authorization, kept apart from the 9000 range used by the form error
     * events.
     */
    public static final int ERROR = 10001;

    private String userEmail;

    /**
     * The email identifies which login attempt failed, since this event carries no token.
     */
    public BOAuthorizeErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
