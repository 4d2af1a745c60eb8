/*
 * Error event for an activation-mail request. It adds a captcha error code to the status and field
 * errors, and is null when no response arrived.
 */
package com.peldeto.mmx.brandid.manager.mail.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDSendActivationMailRequestErrorEvent extends BIDBaseFieldErrorEvent {
    /**
     * Package-private, so it can also be read directly within this package.
     */
    String captchaErrorCode;

    public BIDSendActivationMailRequestErrorEvent(BIDResponseStatus status, String captchaErrorCode, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
        this.captchaErrorCode = captchaErrorCode;
    }

    public String getCaptchaErrorCode() {
        return captchaErrorCode;
    }
}
