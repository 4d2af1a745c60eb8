/*
 * Event posted when an account request is not OK, carrying the response status and field errors
 * through the base class plus a captcha error code.
 */
package com.peldeto.brandid.manager.account.event;

import com.peldeto.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDAccountErrorEvent extends BIDBaseFieldErrorEvent {

    /**
     * Null when the request failed before any response arrived.
     */
    private String captchaErrorCode;

    public BIDAccountErrorEvent(BIDResponseStatus responseStatus, String captchaErrorCode, List<BIDFieldError> fieldErrorList) {
        super(responseStatus, fieldErrorList);
        this.captchaErrorCode = captchaErrorCode;
    }

    public String getCaptchaErrorCode() {
        return captchaErrorCode;
    }
}
