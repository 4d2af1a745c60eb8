/*
 * Retrofit POST to /createaccount whose JSON request travels as the jsonRequest query parameter,
 * not the body; the callback receives the account reply.
 */
package com.peldeto.brandid.service;

import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.response.account.BIDAccountResponse;

import retrofit.http.POST;
import retrofit.http.Query;

public interface BIDAccountService {

    @POST("/createaccount")
    void createAccount(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDAccountResponse> callback);
}
