/*
 * Error event for account calls that adds a captcha error code to the status and field errors kept
 * by BIDBaseFieldErrorEvent; the manager passes null for that code when a request fails with no
 * response.
 */
package com.peldeto.mmx.brandid.manager.account.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDAccountErrorEvent extends BIDBaseFieldErrorEvent {

    //region Fields
    private String captchaErrorCode;

    //endregion

    // region Constructor
    public BIDAccountErrorEvent(BIDResponseStatus responseStatus, String captchaErrorCode, List<BIDFieldError> fieldErrorList) {
        super(responseStatus, fieldErrorList);
        this.captchaErrorCode = captchaErrorCode;
    }
    //endregion

    //region Getters and Setters
    public String getCaptchaErrorCode() {
        return captchaErrorCode;
    }
    //endregion
}
