package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while calling API to create an offer
 */

public class BOCreateOfferErrorEvent extends AbstractErrorEvent {

    private final String userEmail;

    /**
     * Holds the email the failed offer request was made for.
     */
    public BOCreateOfferErrorEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
