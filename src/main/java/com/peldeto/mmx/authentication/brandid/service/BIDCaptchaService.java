/*
 * Retrofit declaration fetching a captcha with no parameters; the result arrives asynchronously as
 * a BIDCaptchaResponse.
 */
package com.peldeto.mmx.authentication.brandid.service;

import com.peldeto.mmx.authentication.brandid.BIDGenericCallback;
import com.peldeto.mmx.authentication.brandid.response.captcha.BIDCaptchaResponse;

import retrofit.http.GET;

public interface BIDCaptchaService {

    @GET("/getcaptcha")
    void getCaptcha(BIDGenericCallback<BIDCaptchaResponse> callback);
}
