/*
 * Successful account creation for the user email given at construction; it carries no warning
 * codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserCreateSuccessEvent {

    private String userEmail;

    public UserCreateSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail(){
        return this.userEmail;
    }
}
