package com.peldeto.bouser.interfaces.event;

/**
 * The account activation mail was sent again to the user.
 */
public class BOMailActivationSuccessEvent {

    private final String userEmail;

    public BOMailActivationSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
