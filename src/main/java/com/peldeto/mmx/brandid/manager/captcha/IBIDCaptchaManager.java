package com.peldeto.mmx.brandid.manager.captcha;

/**
 * Callers learn the result only through events posted on the bus.
 */
public interface IBIDCaptchaManager {

    /**
     * Get a captcha.
     */
    void getCaptcha();

}
