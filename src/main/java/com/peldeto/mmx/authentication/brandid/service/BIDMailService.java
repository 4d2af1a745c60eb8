/*
 * Retrofit declarations for mail-related calls, each sending a jsonRequest query string and
 * answering through a callback typed with the response class Gson builds.
 */
package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.authentication.brandid.response.mail.BIDActivationMailRequestResponse;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BIDMailService {

    @GET("/activationmailrequest")
    void activationMailRequest(@Query("jsonRequest") String jsonRequest,
                               BIDGenericCallback<BIDActivationMailRequestResponse> callback);

    /**
     * The path is written in mixed case, unlike the others here, and the result is a plain
     * BIDFieldErrorResponse with no captcha.
     */
    @POST("/ChangeMailRequest")
    void changeMail(@Query("jsonRequest") String jsonRequest,
                    BIDGenericCallback<BIDFieldErrorResponse> callback);
}
