package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

/**
 * Event to notify user that the vehicle list load has failed.
 */
public class BOListVehiclesErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    /**
     * The email identifies whose vehicle list failed to load.
     */
    public BOListVehiclesErrorEvent(String email) {
        super();
        userEmail = email;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
