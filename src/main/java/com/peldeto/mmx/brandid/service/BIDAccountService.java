/*
 * Declares Retrofit POST endpoints for account operations. Each one sends the serialized request
 * as the jsonRequest query parameter. Having a void return, each delivers the parsed response
 * asynchronously through its callback argument.
 */
package com.peldeto.mmx.brandid.service;

import com.peldeto.mmx.brandid.BIDCallback;
import com.peldeto.mmx.brandid.BIDGenericCallback;
import com.peldeto.mmx.brandid.response.account.BIDAccountResponse;
import com.peldeto.mmx.brandid.response.token.BIDAuthenticateResponse;

import retrofit.http.POST;
import retrofit.http.Query;

public interface BIDAccountService {

	/**
	 * Unlike the other calls here, this reply is parsed into BIDAuthenticateResponse, which
	 * carries access token, session and token members.
	 */
	@POST("/checksocialid")
	void checkSocialID(@Query("jsonRequest") String jsonRequestAsString, BIDCallback<BIDAuthenticateResponse> bidCallback);

	/**
	 * createAccount is the only method here that takes a BIDGenericCallback; the other four take
	 * BIDCallback.
	 */
	@POST("/createaccount")
	void createAccount(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDAccountResponse> bidGenericCallback);

	@POST("/createsocialaccount")
	void createSocialAccount(@Query("jsonRequest") String jsonRequestAsString, BIDCallback<BIDAccountResponse> bidCallback);

	@POST("/setsocialid")
	void setSocialID(@Query("jsonRequest") String jsonRequestAsString, BIDCallback<BIDAccountResponse> bidCallback);

	@POST("/validateaccount")
	void validateAccount(@Query("jsonRequest") String jsonRequestAsString, BIDCallback<BIDAccountResponse> bidCallback);

}
