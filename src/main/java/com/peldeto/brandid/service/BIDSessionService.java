/*
 * Retrofit GET of /getsession with no request parameters; the callback receives the parsed session
 * reply.
 */
package com.peldeto.brandid.service;

import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.response.session.BIDSessionResponse;

import retrofit.http.GET;

public interface BIDSessionService {
    @GET("/getsession")
    void getSession(BIDCallback<BIDSessionResponse> callback);
}
