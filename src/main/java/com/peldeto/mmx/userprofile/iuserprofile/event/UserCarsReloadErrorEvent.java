/*
 * Failure event for reloading a user's cars, keyed by the user's email in a final field.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserCarsReloadErrorEvent extends AbstractErrorEvent {

    private final String userEmail;

    public UserCarsReloadErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }

}
