/*
 * Retrofit declarations for the social-account steps; all three POST a jsonRequest query string
 * and report through a callback typed with their own response class.
 */
package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.social.BIDCheckSocialIdResponse;
import com.peldeto.mmx.authentication.brandid.response.social.BIDCreateSocialAccountResponse;
import com.peldeto.mmx.authentication.brandid.response.social.BIDSetSocialAccountResponse;

import retrofit.http.POST;
import retrofit.http.Query;

public interface BIDSocialService {

    /**
     * The result extends BIDFieldResponse, so besides an accountId it can list field values
     * through getFieldList.
     */
    @POST("/checksocialid")
    void checkSocialID(@Query("jsonRequest") String jsonRequest,
                       BIDGenericCallback<BIDCheckSocialIdResponse> callback);

    @POST("/createsocialaccount")
    void createSocialAccount(@Query("jsonRequest") String jsonRequest,
                             BIDGenericCallback<BIDCreateSocialAccountResponse> callback);

    /**
     * BIDSetSocialAccountResponse adds nothing to the base class, so the caller gets only the
     * return code.
     */
    @POST("/setsocialid")
    void setSocialID(@Query("jsonRequest") String jsonRequest,
                     BIDGenericCallback<BIDSetSocialAccountResponse> callback);
}
