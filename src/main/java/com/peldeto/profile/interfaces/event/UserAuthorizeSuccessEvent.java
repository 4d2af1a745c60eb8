/*
 * Authorization success for the user email given at construction; it carries no warning codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserAuthorizeSuccessEvent {

    private String userEmail;


    public UserAuthorizeSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return this.userEmail;
    }
}
