/*
 * Single GET endpoint that fetches a captcha with no request parameters, delivering a
 * BIDCaptchaResponse through the callback.
 */
package com.peldeto.mmx.brandid.service;

import com.peldeto.mmx.brandid.BIDGenericCallback;
import com.peldeto.mmx.brandid.response.captcha.BIDCaptchaResponse;

import retrofit.http.GET;

public interface BIDCaptchaService {

	@GET("/getcaptcha")
	void getCaptcha(BIDGenericCallback<BIDCaptchaResponse> bidGenericCallback);

}
