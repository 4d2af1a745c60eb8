package com.peldeto.mmx.brandid.manager.token.event;

import com.peldeto.mmx.brandid.model.BIDResponseStatus;

/**
 * Handle authenticate events.
 */
public interface BIDAuthenticateEventListener {

    /**
     * On authenticate success.
     *
     * @param accessToken access token
     * @param token       token
     * @param session     session
     */
    void onAuthenticateSuccess(String accessToken, String token, String session);

    /**
     * On authenticate error.
     *
     * @param statusError     status error
     * @param session         session
     * @param serverErrorCode BrandId error code (http code), null if we have an error before getting the http code
     */
    void onAuthenticateError(BIDResponseStatus statusError, String session, String serverErrorCode);
}
