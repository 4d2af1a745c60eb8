package com.peldeto.mmx.user.iuser.event;

/**
 * User profile error Event
 */
public class BOUserGetUserProfileErrorEvent extends AbstractErrorEvent {

    /**
     * User Email
     */
    private String userEmail;

    /**
     * User profile error Event
     * 
     * @param userEmail
     *            user email
     */
    public BOUserGetUserProfileErrorEvent(String userEmail) {
        // Identifies which user's profile request failed; the error detail sits in the base class.
        super();
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
