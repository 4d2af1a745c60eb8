/*
 * Retrofit GET of /getcaptcha with no parameters; the callback receives the parsed captcha reply.
 */
package com.peldeto.brandid.service;

import com.peldeto.brandid.BIDCallback;
import com.peldeto.brandid.response.captcha.BIDCaptchaResponse;

import retrofit.http.GET;

public interface BIDCaptchaService {
    @GET("/getcaptcha")
    void getCaptcha(BIDCallback<BIDCaptchaResponse> callback);
}
