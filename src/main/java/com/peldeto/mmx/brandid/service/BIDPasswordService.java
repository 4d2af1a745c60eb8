/*
 * Password endpoints that send JSON in the jsonRequest query parameter; the forgotPassword reply
 * adds a captcha, while the changePassword reply holds only field errors.
 */
package com.peldeto.mmx.brandid.service;

import com.peldeto.mmx.brandid.BIDGenericCallback;
import com.peldeto.mmx.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.brandid.response.password.BIDForgotPasswordResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDPasswordService {

	/**
	 * This path keeps a capital P, unlike the all-lowercase paths elsewhere, and Retrofit sends it
	 * exactly as written.
	 */
	@GET("/changePassword")
	void changePassword(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDFieldErrorResponse> bidGenericCallback);

	@GET("/forgotpassword")
	void forgotPassword(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDForgotPasswordResponse> bidGenericCallback);

}
