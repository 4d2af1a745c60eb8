package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * Event to notify user that the profile load has failed.
 */
public class BOGetUserProfileErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    /**
     * The email identifies whose profile load failed.
     */
    public BOGetUserProfileErrorEvent(String email) {
        super();
        userEmail = email;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
