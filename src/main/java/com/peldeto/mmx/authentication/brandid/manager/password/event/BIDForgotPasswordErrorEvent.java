/*
 * Error event for a failed forgot-password request. BIDPasswordManager fills it with the status,
 * the response's captcha and its field errors. On a transport failure the captcha code is null and
 * the list is empty.
 */
package com.peldeto.mmx.authentication.brandid.manager.password.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDForgotPasswordErrorEvent extends BIDBaseFieldErrorEvent {

    /**
     * Null whenever the request failed before any response arrived.
     */
    private String captchaErrorCode;

    public BIDForgotPasswordErrorEvent(BIDResponseStatus responseStatus,
                                       String captchaErrorCode,
                                       List<BIDFieldError> fieldErrors) {
        super(responseStatus, fieldErrors);
        this.captchaErrorCode = captchaErrorCode;
    }

    public String getCaptchaErrorCode() {
        return captchaErrorCode;
    }
}
