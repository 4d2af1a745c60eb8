/*
 * Error event for account create, update and complete: it adds a captcha error code to the status
 * and field errors held by BIDBaseFieldErrorEvent.
 */
package com.peldeto.mmx.authentication.brandid.manager.account.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * BIDAccountErrorEvent
 */
public class BIDAccountErrorEvent extends BIDBaseFieldErrorEvent {

    /**
     * As posted by BIDAccountManager, this is null when the call failed without a response, and
     * otherwise it is the captcha value from the response.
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
