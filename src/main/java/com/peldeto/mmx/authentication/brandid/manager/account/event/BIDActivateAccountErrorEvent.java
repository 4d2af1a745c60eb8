/*
 * Error event for account activation. Unlike BIDAccountErrorEvent it has no captcha code, only the
 * status and field errors kept by BIDBaseFieldErrorEvent.
 */
package com.peldeto.mmx.authentication.brandid.manager.account.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * BIDActivateAccountErrorEvent
 */
public class BIDActivateAccountErrorEvent extends BIDBaseFieldErrorEvent {

    public BIDActivateAccountErrorEvent(BIDResponseStatus responseStatus, List<BIDFieldError> fieldErrorList) {
        super(responseStatus, fieldErrorList);
    }
}
