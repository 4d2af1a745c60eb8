/*
 * Reports a successful authentication for the user email passed to the constructor; it has no
 * setter.
 */
package com.peldeto.profile.interfaces.event;

public class AuthenticationSuccessEvent {
    private String userEmail;

    public AuthenticationSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
