/*
 * Success event holding the fetched session string; it has no setter and cannot change after
 * construction.
 */
package com.peldeto.mmx.brandid.manager.session.event;

public class BIDGetSessionSuccessEvent {

    private String session;

    public BIDGetSessionSuccessEvent(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }
}
