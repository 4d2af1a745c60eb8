/*
 * Retrofit declarations for user data calls. getData returns field definitions as
 * BIDFieldResponse, while checkData and updateData return only per-field errors. Each sends its
 * request as the jsonRequest query string and delivers the reply to the callback.
 */
package com.peldeto.brandid.service;

import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.brandid.response.data.BIDFieldResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDDataService {

    @GET("/getdata")
    void getData(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDFieldResponse> callback);

    @GET("/checkdata")
    void checkData(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDFieldErrorResponse> callback);

    @GET("/updatedata")
    void updateData(@Query("jsonRequest") String jsonRequest, BIDCallback<BIDFieldErrorResponse> callback);
}
