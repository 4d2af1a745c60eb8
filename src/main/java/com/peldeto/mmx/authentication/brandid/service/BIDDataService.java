package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldErrorResponse;
import com.peldeto.mmx.authentication.brandid.response.data.BIDFieldResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Every call passes its JSON payload in the query string, so it must stay URL-sized.
 */
public interface BIDDataService {

    /**
     * Vérification des informations
     *
     * @param jsonRequest jsonRequest
     * @param callback    callback
     */
    @GET("/checkdata")
    void checkData(@Query("jsonRequest") String jsonRequest,
                   BIDGenericCallback<BIDFieldErrorResponse> callback);

    /**
     * Récupération des informations
     *
     * @param jsonRequest jsonRequest
     * @param callback    callback
     */
    @GET("/getdata")
    void getData(@Query("jsonRequest") String jsonRequest,
                 BIDGenericCallback<BIDFieldResponse> callback);

    /**
     * Modification des informations
     *
     * @param jsonRequest jsonRequest
     * @param callback    callback
     */
    @GET("/updatedata")
    void updateData(@Query("jsonRequest") String jsonRequest,
                    BIDGenericCallback<BIDFieldErrorResponse> callback);
}
