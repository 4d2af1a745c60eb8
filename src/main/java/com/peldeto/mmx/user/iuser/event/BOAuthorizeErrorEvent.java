package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API to authorize a user
 */

public class BOAuthorizeErrorEvent extends AbstractErrorEvent {
    /**
     * Unlike the shared codes, this one has no check method here, so callers compare errorCode to
     * it themselves.
     */
    public static final int ERROR = 10001;
    private String userEmail;

    public BOAuthorizeErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
