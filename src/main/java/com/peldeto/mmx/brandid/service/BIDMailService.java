/*
 * GET endpoints for mail requests; each sends its JSON request as the jsonRequest query parameter.
 */
package com.peldeto.mmx.brandid.service;

import com.peldeto.mmx.brandid.BIDGenericCallback;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.brandid.response.mail.BIDActivationMailRequestResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDMailService {

	@GET("/activationmailrequest")
	void activationMailRequest(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDActivationMailRequestResponse> bidGenericCallback);

	/**
	 * changeMail maps to the changemailrequest path and returns only field errors, without the
	 * captcha that the activation reply carries.
	 */
	@GET("/changemailrequest")
	void changeMail(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDFieldErrorResponse> bidGenericCallback);

}
