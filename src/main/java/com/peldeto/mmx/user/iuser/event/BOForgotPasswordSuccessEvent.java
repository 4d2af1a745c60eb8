package com.peldeto.mmx.user.iuser.event;

/**
 * The back office sent the mail to reset the password of this user.
 */
public class BOForgotPasswordSuccessEvent extends AbstractEvent {

    private final String userEmail;

    public BOForgotPasswordSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
