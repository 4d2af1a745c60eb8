package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.authentication.brandid.response.password.BIDForgotPasswordResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDPasswordService {

    /**
     * Changement du mot de passe
     *
     * @param jsonRequest jsonRequest
     * @param callback    callback
     */
    @GET("/changePassword")
    void changePassword(@Query("jsonRequest") String jsonRequest,
                        BIDGenericCallback<BIDFieldErrorResponse> callback);

    /**
     * Demande d'envoi d'un mail de "mot de passe oublié"
     *
     * @param jsonRequest jsonRequest
     * @param callback    callback
     */
    @GET("/forgotpassword")
    void forgotPassword(@Query("jsonRequest") String jsonRequest,
                        BIDGenericCallback<BIDForgotPasswordResponse> callback);
}
