package com.peldeto.mmx.user.iuser.event;

/**
 * The back office sent the account activation mail again to this user.
 */
public class BOMailActivationSuccessEvent extends AbstractEvent {

    private final String userEmail;

    public BOMailActivationSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
