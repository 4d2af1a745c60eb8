/*
 * Wraps the OfferBO from an offer check; the constructor stores it as given and getOfferBO returns
 * that same reference.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.bouser.mym.bo.OfferBO;

/**
 *
 * Class that contains Offer information
 *
 */
public class UserCheckOfferSuccess {

    OfferBO offerBO;

    public UserCheckOfferSuccess(OfferBO offerBO) {
        this.offerBO = offerBO;
    }

    public OfferBO getOfferBO() {
        return offerBO;
    }
}
