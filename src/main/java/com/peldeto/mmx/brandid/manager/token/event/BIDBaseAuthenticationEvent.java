package com.peldeto.mmx.brandid.manager.token.event;

/**
 * Base authentication event.
 */
public abstract class BIDBaseAuthenticationEvent {
    private String accessToken;
    private String token;
    private String session;

    /**
     * Constructor.
     *
     * @param accessToken access token
     * @param token       token
     * @param session     session
     */
    public BIDBaseAuthenticationEvent(String accessToken, String token, String session) {
        this.accessToken = accessToken;
        this.token = token;
        this.session = session;
    }

    /**
     * Get access token.
     *
     * @return string
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Get token.
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * Get session.
     *
     * @return session
     */
    public String getSession() {
        return session;
    }
}
