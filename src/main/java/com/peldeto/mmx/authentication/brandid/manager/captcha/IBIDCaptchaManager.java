/*
 * Declares the captcha fetch; BIDCaptchaManager reports the result through events rather than a
 * return value.
 */
package com.peldeto.mmx.authentication.brandid.manager.captcha;

/**
 * IBIDCaptchaManager Interface
 */
public interface IBIDCaptchaManager {
    void getCaptcha();
}
