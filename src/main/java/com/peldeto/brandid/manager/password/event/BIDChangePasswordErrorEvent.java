/*
 * Posted on any failed password change (non-OK response, transport error or failed token renewal),
 * with the status and field errors.
 */
package com.peldeto.brandid.manager.password.event;

import com.peldeto.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDChangePasswordErrorEvent extends BIDBaseFieldErrorEvent {

    public BIDChangePasswordErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
    }
}
