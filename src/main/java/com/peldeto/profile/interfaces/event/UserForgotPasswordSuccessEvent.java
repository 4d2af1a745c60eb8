/*
 * Successful forgotten-password request for the user email given at construction, with no warning
 * codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserForgotPasswordSuccessEvent {

    private String userEmail;

    public UserForgotPasswordSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail(){
        return this.userEmail;
    }
}
