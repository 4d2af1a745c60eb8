package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.session.BIDSessionResponse;

import retrofit.http.GET;

public interface BIDSessionService {

    /**
     * Récupération de la valeur de session
     *
     * @param callback callback
     */
    @GET("/getsession")
    void getSession(BIDGenericCallback<BIDSessionResponse> callback);
}
