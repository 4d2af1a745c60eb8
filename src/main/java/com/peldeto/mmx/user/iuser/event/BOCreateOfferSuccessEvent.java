package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when the API is successful while creating an offer
 */

public class BOCreateOfferSuccessEvent extends AbstractErrorEvent {

    private final String userEmail;
    private final String url;

    /**
     * Although a success event, it extends AbstractErrorEvent, so it carries error fields that
     * stay at their defaults.
     */
    public BOCreateOfferSuccessEvent(String userEmail, String url) {
        this.userEmail = userEmail;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
