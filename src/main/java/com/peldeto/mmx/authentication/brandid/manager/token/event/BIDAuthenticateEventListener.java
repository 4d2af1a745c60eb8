/*
 * Callback for authentication results. One method receives a failure with its status, session and
 * return code, and the other receives success with the access token, session and cookies.
 */
package com.peldeto.mmx.authentication.brandid.manager.token.event;

import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

public interface BIDAuthenticateEventListener {

    void onAuthenticateError(BIDResponseStatus status, String session, String returnCode);

    void onAuthenticateSuccess(String accessToken, String session, String cookies);
}
