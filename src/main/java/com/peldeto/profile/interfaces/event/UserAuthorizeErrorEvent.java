/*
 * Authorization failure for the given user email, with the code and label set through
 * AbstractErrorEvent.
 */
package com.peldeto.profile.interfaces.event;

public class UserAuthorizeErrorEvent extends AbstractErrorEvent {

    private String userEmail;

    public UserAuthorizeErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

}
