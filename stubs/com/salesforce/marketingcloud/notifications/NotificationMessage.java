/*
 * Plain stand-in (stubs/) for the Salesforce Marketing Cloud SDK, which no registry here
 * serves; the marketing cloud service is not rebuilt. Written from this app's callers: nothing
 * reaches a server, and no push message ever arrives. A push message as given to the notification
 * providers; since no message ever arrives here, none is made by this stand-in.
 */
package com.salesforce.marketingcloud.notifications;

public final class NotificationMessage {

    private final String url;

    NotificationMessage(String url) {
        this.url = url;
    }

    /** The URL the message opens, or null. */
    public String url() {
        return url;
    }
}
