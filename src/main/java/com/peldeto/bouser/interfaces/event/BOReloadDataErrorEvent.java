package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * Event to notify user that the data load has failed.
 */
public class BOReloadDataErrorEvent extends AbstractErrorEvent {
    private String userEmail;

    /**
     * The email identifies whose data reload failed.
     */
    public BOReloadDataErrorEvent(String email) {
        super();
        userEmail = email;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
