/*
 * Retrofit declarations for mail requests. The activation request's reply adds a captcha to the
 * field errors, and the change request returns field errors only. Both send jsonRequest as a query
 * parameter and answer through the callback.
 */
package com.peldeto.brandid.service;

import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.brandid.response.mail.BIDActivationMailRequestResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDMailService {

    @GET("/activationmailrequest")
    void activationMailRequest(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDActivationMailRequestResponse> callback);

    @GET("/changemailrequest")
    void changeMail(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDFieldErrorResponse> callback);
}
