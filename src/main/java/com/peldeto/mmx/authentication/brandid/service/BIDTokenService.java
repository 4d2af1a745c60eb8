/*
 * Retrofit declarations for obtaining and checking access tokens. Authenticate posts to
 * GetAccessToken, while sso, authorize and subscribe all GET the same getaccesstoken path with the
 * same jsonRequest query; they differ only in the response class named by their callback, so the
 * request each builds must match what that class reads.
 */
package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.BIDBaseResponse;
import com.peldeto.mmx.authentication.brandid.response.token.BIDAuthenticateResponse;
import com.peldeto.mmx.authentication.brandid.response.token.BIDAuthorizeResponse;
import com.peldeto.mmx.authentication.brandid.response.token.BIDSSOResponse;
import com.peldeto.mmx.authentication.brandid.response.token.BIDSubscribeResponse;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BIDTokenService {

    @POST("/GetAccessToken")
    void authenticate(@Query("jsonRequest") String jsonRequest,
                      BIDGenericCallback<BIDAuthenticateResponse> callback);

    /**
     * Same path and query as authorize and subscribe; the response is parsed as BIDSSOResponse,
     * which also reads session and token.
     */
    @GET("/getaccesstoken")
    void sso(@Query("jsonRequest") String jsonRequest,
             BIDGenericCallback<BIDSSOResponse> callback);

    @GET("/getaccesstoken")
    void authorize(@Query("jsonRequest") String jsonRequest,
                   BIDGenericCallback<BIDAuthorizeResponse> callback);

    @GET("/getaccesstoken")
    void subscribe(@Query("jsonRequest") String jsonRequest,
                   BIDGenericCallback<BIDSubscribeResponse> callback);

    /**
     * Only the return code is read from this response, so it serves as a pass or fail check on the
     * token sent in jsonRequest.
     */
    @GET("/checktoken")
    void checkToken(@Query("jsonRequest") String jsonRequest,
                    BIDGenericCallback<BIDBaseResponse> callback);
}
