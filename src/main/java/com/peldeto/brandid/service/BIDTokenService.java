/*
 * Retrofit declarations for token calls. Four methods hit the same /getaccesstoken path with a
 * jsonRequest query string and differ only in which response class the reply is parsed into. The
 * request JSON is therefore the only thing that sets one of those calls apart from another on the
 * wire. checkToken answers with only the base return code.
 */
package com.peldeto.brandid.service;

import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.response.BIDBaseResponse;
import com.peldeto.brandid.response.token.BIDAuthenticateResponse;
import com.peldeto.brandid.response.token.BIDAuthorizeResponse;
import com.peldeto.brandid.response.token.BIDSSOResponse;
import com.peldeto.brandid.response.token.BIDSubscribeResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDTokenService {

    @GET("/getaccesstoken")
    void authenticate(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDAuthenticateResponse> callback);

    @GET("/getaccesstoken")
    void authorize(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDAuthorizeResponse> callback);

    @GET("/getaccesstoken")
    void subscribe(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDSubscribeResponse> callback);

    @GET("/getaccesstoken")
    void sso(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDSSOResponse> callback);

    @GET("/checktoken")
    void checkToken(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDBaseResponse> callback);
}
