/*
 * Signals a failed offer check and carries the email passed to the constructor, which stays fixed
 * because the field is final.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.mmx.user.iuser.event.AbstractErrorEvent;

public class BOCheckOfferErrorEvent extends AbstractErrorEvent {

    private final String userEmail;

    public BOCheckOfferErrorEvent(String email) {
        this.userEmail = email;
    }

    /**
     * @return the userEmail
     */
    public String getUserEmail() {
        return userEmail;
    }
}
