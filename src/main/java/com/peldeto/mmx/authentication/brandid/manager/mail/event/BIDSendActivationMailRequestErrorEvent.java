/*
 * Error event for a failed activation-mail request. The base class holds the response status and
 * field errors, and this class adds a captcha error code.
 */
package com.peldeto.mmx.authentication.brandid.manager.mail.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDSendActivationMailRequestErrorEvent extends BIDBaseFieldErrorEvent {
    /**
     * Captcha error code exactly as passed to the constructor; nothing here checks it, so it may
     * be null.
     */
    String captchaErrorCode;

    public BIDSendActivationMailRequestErrorEvent(BIDResponseStatus responseStatus,String captchaErrorCode, List<BIDFieldError> fieldErrors) {
        super(responseStatus, fieldErrors);
        this.captchaErrorCode = captchaErrorCode;
    }

    public String getCaptchaErrorCode() {
        return captchaErrorCode;
    }
}
