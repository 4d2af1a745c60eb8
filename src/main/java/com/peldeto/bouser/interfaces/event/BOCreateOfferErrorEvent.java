/*
 * Reports a failed offer creation, keeping the email of the user it was attempted for, set once in
 * the constructor.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOCreateOfferErrorEvent extends AbstractErrorEvent {
    private final String userEmail;

    public BOCreateOfferErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
