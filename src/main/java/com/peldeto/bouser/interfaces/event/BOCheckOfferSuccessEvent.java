/*
 * Reports a finished offer check with the user's email and, when one was found, the matching
 * offer.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.bouser.mym.bo.OfferBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

public class BOCheckOfferSuccessEvent extends AbstractEvent {

    /**
     * Stays null when the one-argument constructor is used, so receivers must check for null
     * before using it.
     */
    private OfferBO offer;
    private String userEmail;

    public BOCheckOfferSuccessEvent(String userEmail, OfferBO offer) {
        this.userEmail = userEmail;
        this.offer = offer;
    }

    //case where no Offer found
    public BOCheckOfferSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }

    public OfferBO getOffer() {
        return offer;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
