/*
 * Posted after a successful session fetch, carrying the session string the response returned.
 */
package com.peldeto.brandid.manager.session.event;

/**
 * Success event
 */
public class BIDGetSessionSuccessEvent {

    private String session;

    public BIDGetSessionSuccessEvent(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }
}
