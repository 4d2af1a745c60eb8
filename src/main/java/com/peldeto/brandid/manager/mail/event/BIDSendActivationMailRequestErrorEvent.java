/*
 * Error event for an activation mail request that adds a captcha error code to the inherited
 * status and field errors. The mail manager passes null for that code when the request fails in
 * transport.
 */
package com.peldeto.brandid.manager.mail.event;

import com.peldeto.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDSendActivationMailRequestErrorEvent extends BIDBaseFieldErrorEvent {
    String captchaErrorCode;

    public BIDSendActivationMailRequestErrorEvent(BIDResponseStatus status, String captchaErrorCode, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
        this.captchaErrorCode = captchaErrorCode;
    }

    public String getCaptchaErrorCode() {
        return captchaErrorCode;
    }
}
