/*
 * Error event for a failed forgot-password request. It adds a captcha error code to the status and
 * field errors that go to the base field-error event.
 */
package com.peldeto.mmx.brandid.manager.password.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDForgotPasswordErrorEvent extends BIDBaseFieldErrorEvent {

    /**
     * Set once in the constructor and never changed afterwards; it holds whatever the caller
     * passed, including null.
     */
    private String captchaErrorCode;

    public BIDForgotPasswordErrorEvent(BIDResponseStatus status, String captchaErrorCode, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
        this.captchaErrorCode = captchaErrorCode;
    }

    public String getCaptchaErrorCode() {
        return captchaErrorCode;
    }
}
