/*
 * Event posted when a change-mail request is rejected or fails. It carries the response status and
 * the per-field errors, which are an empty list after token or transport failure.
 */
package com.peldeto.mmx.brandid.manager.mail.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * Catch on error case for change mail request.
 */
public class BIDChangeMailErrorEvent extends BIDBaseFieldErrorEvent {

    public BIDChangeMailErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
    }
}
