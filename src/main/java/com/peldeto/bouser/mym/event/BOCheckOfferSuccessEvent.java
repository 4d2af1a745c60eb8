/*
 * Signals a successful offer check. It carries the user email and, when the two-argument
 * constructor is used, the matching OfferBO.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.OfferBO;
import com.peldeto.mmx.user.iuser.event.AbstractEvent;

public class BOCheckOfferSuccessEvent extends AbstractEvent {
    
    private String userEmail;
    private OfferBO offer ;

    public BOCheckOfferSuccessEvent(String userEmail, OfferBO offerBO) {
        this.userEmail = userEmail;
        this.offer = offerBO;
    }
    /**
     * @param userEmail
     */
    public BOCheckOfferSuccessEvent(String userEmail) {
        this.userEmail = userEmail;
    }
	// getters

    public OfferBO getOffer() {
        return offer;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
