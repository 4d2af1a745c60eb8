/*
 * Error event that BIDPasswordManager posts when a password change fails, at token renewal or at
 * the request itself. The field list is empty in the renewal case.
 */
package com.peldeto.mmx.authentication.brandid.manager.password.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDChangePasswordErrorEvent extends BIDBaseFieldErrorEvent {

    public BIDChangePasswordErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrors) {
        super(status, fieldErrors);
    }
}
