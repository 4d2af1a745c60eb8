/*
 * Error event for a mail change that holds a response status and a field-error list, both passed
 * unchanged to the field-error base class.
 */
package com.peldeto.brandid.manager.mail.event;

import com.peldeto.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDChangeMailErrorEvent extends BIDBaseFieldErrorEvent {

    public BIDChangeMailErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
    }
}
