/*
 * Reports a failed offer check and keeps the email of the user it was for, fixed at construction.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOCheckOfferErrorEvent extends AbstractErrorEvent {

    private final String userEmail;

    public BOCheckOfferErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
