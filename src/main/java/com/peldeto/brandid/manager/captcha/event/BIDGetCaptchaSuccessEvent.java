package com.peldeto.brandid.manager.captcha.event;

import com.peldeto.brandid.model.BIDCaptcha;

/**
 * The BrandID get captcha success event.
 */
public class BIDGetCaptchaSuccessEvent {

    /**
     * The captcha object.
     */
    private BIDCaptcha captcha;

    /**
     * Default constructor.
     *
     * @param captcha The captcha object
     */
    public BIDGetCaptchaSuccessEvent(BIDCaptcha captcha) {
        // The captcha holds only the id and url copied from the response; the session is stored
        // separately in BID.
        this.captcha = captcha;
    }

    /**
     * Returns the captcha object.
     *
     * @return The captcha object
     */
    public BIDCaptcha getCaptcha() {
        // Never null when posted by BIDCaptchaManager, which always builds a new captcha before
        // posting.
        return captcha;
    }
}
