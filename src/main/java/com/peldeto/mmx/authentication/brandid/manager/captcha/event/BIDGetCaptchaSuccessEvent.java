/*
 * Posted when a captcha request succeeds, with a BIDCaptcha that holds only the id and URL from
 * the response.
 */
package com.peldeto.mmx.authentication.brandid.manager.captcha.event;

import com.peldeto.mmx.authentication.brandid.model.BIDCaptcha;

/**
 * BIDGetCaptchaSuccessEvent
 */
public class BIDGetCaptchaSuccessEvent {

    private BIDCaptcha captcha;

    public BIDGetCaptchaSuccessEvent(BIDCaptcha captcha) {
        this.captcha = captcha;
    }

    public BIDCaptcha getCaptcha() {
        return captcha;
    }
}
