/*
 * Posted when a forgot-password request fails, carrying the status and field errors plus the
 * captcha value from the response.
 */
package com.peldeto.brandid.manager.password.event;

import com.peldeto.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

/** Event
 *
 */
public class BIDForgotPasswordErrorEvent extends BIDBaseFieldErrorEvent {

    /**
     * Taken from the response's getCaptcha; null when the request failed without a response.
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
