/*
 * Retrofit declarations for password calls. The forgot-password reply adds a captcha to the field
 * errors, and the change call returns field errors only. Both pass jsonRequest as a query
 * parameter and answer through the callback.
 */
package com.peldeto.brandid.service;

import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.brandid.response.password.BIDForgotPasswordResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDPasswordService {
    @GET("/forgotpassword")
    void forgotPassword(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDForgotPasswordResponse> callback);

    @GET("/changePassword")
    void changePassword(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDFieldErrorResponse> callback);
}
