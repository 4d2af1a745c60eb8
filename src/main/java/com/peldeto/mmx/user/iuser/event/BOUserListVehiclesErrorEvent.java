package com.peldeto.mmx.user.iuser.event;

/**
 * User list vehicles error Event
 */
public class BOUserListVehiclesErrorEvent extends AbstractErrorEvent {

    /**
     * User Email
     */
    private String userEmail;

    /**
     * User list vehicles error Event
     * 
     * @param userEmail
     *            user email
     */
    public BOUserListVehiclesErrorEvent(String userEmail) {
        // Only the email identifies the failed vehicle listing request.
        super();
        this.userEmail = userEmail;

    }

    public String getUserEmail() {
        return userEmail;
    }
}
