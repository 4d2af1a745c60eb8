package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs during the reload of the data
 */

public class BOReloadDataErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    /**
     * Holds the email whose data reload failed.
     */
    public BOReloadDataErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
