/*
 * Token endpoints. Four methods hit the same getaccesstoken path and differ only in the response
 * type Gson parses the reply into. checkToken hits checktoken and reads only the base return code.
 */
package com.peldeto.mmx.brandid.service;

import com.peldeto.mmx.brandid.BIDGenericCallback;
import com.peldeto.mmx.brandid.response.BIDBaseResponse;
import com.peldeto.mmx.brandid.response.token.BIDAuthenticateResponse;
import com.peldeto.mmx.brandid.response.token.BIDAuthorizeResponse;
import com.peldeto.mmx.brandid.response.token.BIDSSOResponse;
import com.peldeto.mmx.brandid.response.token.BIDSubscribeResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDTokenService {

	/**
	 * The path and parameter name are identical for authenticate, authorize, sso and subscribe, so
	 * only the jsonRequest string built by the caller distinguishes these requests.
	 */
	@GET("/getaccesstoken")
	void authenticate(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDAuthenticateResponse> bidGenericCallback);

	@GET("/getaccesstoken")
	void authorize(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDAuthorizeResponse> bidGenericCallback);

	@GET("/checktoken")
	void checkToken(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDBaseResponse> bidGenericCallback);

	@GET("/getaccesstoken")
	void sso(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDSSOResponse> bidGenericCallback);

	@GET("/getaccesstoken")
	void subscribe(@Query("jsonRequest") String jsonRequestAsString, BIDGenericCallback<BIDSubscribeResponse> bidGenericCallback);

}
