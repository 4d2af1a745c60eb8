package com.peldeto.brandid.manager.token.event;

import com.peldeto.brandid.model.BIDResponseStatus;

public interface BIDAuthenticateEventListener
{
    /**
     * Call this method when the authentication is a success
     * @param accessToken The accessToken to provide
     * @param token The token to provide
     * @param session The session to provide
     */
    void onAuthenticateSuccess(String accessToken, String token, String session);

    /**
     * Call this method when an error occurred during the authentication
     * @param status The status for this authenticate data
     * @param session The session of the response
     * @param returnCode  The return code of the request
     */
    void onAuthenticateError(BIDResponseStatus status, String session, String returnCode);
}
