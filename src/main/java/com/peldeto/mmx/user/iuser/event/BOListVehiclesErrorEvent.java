package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API to list the vehicles
 */

public class BOListVehiclesErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    /**
     * Holds the email whose vehicle list request failed.
     */
    public BOListVehiclesErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
