package com.peldeto.bouser.interfaces.event;

/**
 * A password reset mail was sent to the user.
 */
public class BOForgotPasswordSuccessEvent {

    private final String userEmail;

    public BOForgotPasswordSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
