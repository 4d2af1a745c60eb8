package com.peldeto.profile.interfaces.event;

/**
 *
 * Class that contains offer create information
 *
 */
public class UserCreateOfferSuccess {

    String url;

    public UserCreateOfferSuccess(String url) {
        this.url = url;
    }

    /**
     * Returns the url passed to the constructor, unchanged and possibly null.
     */
    public String getWebViewURL() {
        return this.url;
    }

}
