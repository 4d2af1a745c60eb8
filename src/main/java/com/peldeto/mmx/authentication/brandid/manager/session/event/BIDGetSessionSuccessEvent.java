/*
 * Success event carrying the session string from an OK response; it is set once in the constructor
 * and then only read.
 */
package com.peldeto.mmx.authentication.brandid.manager.session.event;

public class BIDGetSessionSuccessEvent {
    private String session;

    public BIDGetSessionSuccessEvent(String session) {
        this.session = session;
    }

    @SuppressWarnings("unused")
    public String getSession() {
        return session;
    }
}
