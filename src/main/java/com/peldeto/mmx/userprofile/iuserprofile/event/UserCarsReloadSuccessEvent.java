/*
 * Success event for reloading a user's cars; it holds only the email, plus any inherited warning
 * codes.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserCarsReloadSuccessEvent extends AbstractEvent {

    private final String userEmail;

    public UserCarsReloadSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
