/*
 * Retrofit declarations for account creation and validation; each call sends its whole request as
 * one jsonRequest query string and reports asynchronously through the callback.
 */
package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.account.BIDAccountResponse;

import retrofit.http.POST;
import retrofit.http.Query;

public interface BIDAccountService {

    /**
     * Although this is a POST, the payload travels in the URL query, not in a request body.
     */
    @POST("/createaccount")
    void createAccount(@Query("jsonRequest") String jsonRequest,
                       BIDGenericCallback<BIDAccountResponse> callback);

    @POST("/validateaccount")
    void validateAccount(@Query("jsonRequest") String jsonRequest,
                         BIDGenericCallback<BIDAccountResponse> callback);
}
