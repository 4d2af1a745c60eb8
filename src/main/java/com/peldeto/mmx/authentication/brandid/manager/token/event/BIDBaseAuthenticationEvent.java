/*
 * Abstract base for authentication events. It holds an access token, a token and a session, which
 * are set only in the constructor and are read through getters, since there are no setters.
 */
package com.peldeto.mmx.authentication.brandid.manager.token.event;

/**
 * @file BIDBaseAuthenticationEvent.java
 * @ingroup Manager
 */
public abstract class BIDBaseAuthenticationEvent {
    private String accessToken;
    private String token;
    private String session;

    /**
     * Each argument is stored as given, so any of the three may be null.
     */
    public BIDBaseAuthenticationEvent(String accessToken, String token, String session) {
        this.accessToken = accessToken;
        this.token = token;
        this.session = session;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getSession() {
        return session;
    }
}
