package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API to get the user profile
 */

public class BOGetUserProfileErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    /**
     * Holds the email whose profile request failed.
     */
    public BOGetUserProfileErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
