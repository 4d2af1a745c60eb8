/*
 * Carries the response status of a non-OK or failed captcha request to bus subscribers, keeping it
 * in the base error event.
 */
package com.peldeto.mmx.brandid.manager.captcha.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

/**
 * Event sent after error/failure from {@link com.peldeto.mmx.brandid.manager.captcha.IBIDCaptchaManager#getCaptcha()} method.
 */
public class BIDGetCaptchaErrorEvent extends BIDBaseErrorEvent {

    public BIDGetCaptchaErrorEvent(final BIDResponseStatus responseStatus) {
        super(responseStatus);
    }
}
