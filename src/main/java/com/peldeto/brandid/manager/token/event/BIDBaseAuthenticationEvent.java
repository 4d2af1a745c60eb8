package com.peldeto.brandid.manager.token.event;

public abstract class BIDBaseAuthenticationEvent
{
    private String accessToken;
    private String token;
    private String session;

    /**
     * Default constructor
     * @param accessToken The accessToken to provide
     * @param token The token to provide
     * @param session The session to provide
     */
    public BIDBaseAuthenticationEvent(String accessToken, String token, String session)
    {
        this.accessToken = accessToken;
        this.token = token;
        this.session = session;
    }

    /**
     * This method returns the access token
     * @return the access token
     */
    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * This method returns the token
     * @return the token
     */
    public String getToken()
    {
        return token;
    }

    /**
     * This method returns the session
     * @return the session
     */
    public String getSession()
    {
        return session;
    }
}
