/*
 * Posted when a captcha request fails or returns a non-OK status; it holds only the status kept by
 * BIDBaseErrorEvent.
 */
package com.peldeto.mmx.authentication.brandid.manager.captcha.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

/**
 * BIDGetCaptchaErrorEvent
 */
public class BIDGetCaptchaErrorEvent extends BIDBaseErrorEvent {
    public BIDGetCaptchaErrorEvent(BIDResponseStatus responseStatus) {
        super(responseStatus);
    }
}
