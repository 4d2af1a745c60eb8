package com.peldeto.profile.interfaces.event;

/**
 *
 * Offer check error event
 *
 */
public class UserCheckOfferError {

    /**
     * Carries no data; only its type tells a listener that the check failed.
     */
    public UserCheckOfferError() {
    }

}
