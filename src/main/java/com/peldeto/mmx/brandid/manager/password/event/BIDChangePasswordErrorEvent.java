/*
 * Carries the outcome of a failed change-password request: a response status and a list of field
 * errors, both passed unchanged to the base field-error event.
 */
package com.peldeto.mmx.brandid.manager.password.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDChangePasswordErrorEvent extends BIDBaseFieldErrorEvent {

    public BIDChangePasswordErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
    }
}
