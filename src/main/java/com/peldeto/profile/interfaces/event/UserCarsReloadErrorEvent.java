/*
 * Failure to reload the car list of the user whose email is given at construction.
 */
package com.peldeto.profile.interfaces.event;

public class UserCarsReloadErrorEvent extends AbstractErrorEvent {

    private final String userEmail;

    public UserCarsReloadErrorEvent(String userEMail) {
        this.userEmail = userEMail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
