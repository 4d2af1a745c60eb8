package com.peldeto.brandid.manager.captcha;

/**
 * BrandID Captcha Management API.
 */
public interface IBIDCaptchaManager {

    /**
     * Makes a request to get a captcha.
     *
     * <p>
     * On success, the session returned with the captcha is stored as the current session.
     * </p>
     */
    void getCaptcha();
}
