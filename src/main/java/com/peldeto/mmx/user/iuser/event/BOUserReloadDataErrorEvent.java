package com.peldeto.mmx.user.iuser.event;

/**
 * User reload data error event
 */
public class BOUserReloadDataErrorEvent extends AbstractErrorEvent {

    /**
     * User Email
     */
    private String userEmail;

    /**
     * User reload data error event
     *
     * @param userEmail
     *            Email User
     */
    public BOUserReloadDataErrorEvent(String userEmail) {
        // The email identifies whose reload failed.
        super();
        this.userEmail = userEmail;

    }

    public String getUserEmail() {
        return userEmail;
    }
}
