package com.peldeto.mmx.brandid.manager.captcha.event;

import com.peldeto.brandid.model.BIDCaptcha;

/**
 * Event sent after success response of {@link com.peldeto.mmx.brandid.manager.captcha.IBIDCaptchaManager#getCaptcha()} method.
 */
public class BIDGetCaptchaSuccessEvent {
    private BIDCaptcha captcha;

    /**
     * Holds the id and url copied from the response.
     */
    public BIDGetCaptchaSuccessEvent(final BIDCaptcha captcha) {
        this.captcha = captcha;
    }

    /**
     * Get a captcha.
     *
     * @return the captcha
     */
    public BIDCaptcha getCaptcha() {
        return captcha;
    }
}
