/*
 * Retrofit declaration that sends a jsonRequest query string to getobjectid and delivers a
 * BIDObjectResponse asynchronously through the callback.
 */
package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.object.BIDObjectResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BIDObjectService {

    /**
     * Récupération de l'objet-id
     *
     * @param jsonRequest jsonRequest
     * @param callback    callback
     */
    @GET("/getobjectid")
    void getObjectId(@Query("jsonRequest") String jsonRequest,
                     BIDGenericCallback<BIDObjectResponse> callback);
}
