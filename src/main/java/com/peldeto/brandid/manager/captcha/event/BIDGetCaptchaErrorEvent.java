/*
 * Posted when a captcha request fails or returns a non-OK status; carries only that status.
 */
package com.peldeto.brandid.manager.captcha.event;

import com.peldeto.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.brandid.model.BIDResponseStatus;

public class BIDGetCaptchaErrorEvent extends BIDBaseErrorEvent {

    public BIDGetCaptchaErrorEvent(BIDResponseStatus responseStatus) {
        super(responseStatus);
    }
}
