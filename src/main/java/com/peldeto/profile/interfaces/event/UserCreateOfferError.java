package com.peldeto.profile.interfaces.event;

/**
 *
 * Offer creation error event
 *
 */
public class UserCreateOfferError {

    /**
     * Carries no data; only its type signals that offer creation failed.
     */
    public UserCreateOfferError() {
    }

}
