/*
 * Successful mail activation for the user email given at construction, with no warning codes.
 */
package com.peldeto.profile.interfaces.event;

public class UserMailActivationSuccessEvent {

    private String userEmail;

    public UserMailActivationSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail(){
        return this.userEmail;
    }
}
