/*
 * Reports a created offer with the user's email and a URL, both set once in the constructor and
 * never changed.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.event.AbstractErrorEvent;

public class BOCreateOfferSuccessEvent extends AbstractErrorEvent {
    private final String userEmail;
    private final String url;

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
