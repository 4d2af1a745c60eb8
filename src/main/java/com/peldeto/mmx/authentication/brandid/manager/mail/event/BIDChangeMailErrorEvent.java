/*
 * Event for a failed email change. It carries the response status and the per-field validation
 * errors, both held by the shared field-error base class.
 */
package com.peldeto.mmx.authentication.brandid.manager.mail.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDChangeMailErrorEvent extends BIDBaseFieldErrorEvent {

    public BIDChangeMailErrorEvent(BIDResponseStatus responseStatus, List<BIDFieldError> fieldErrors) {
        super(responseStatus, fieldErrors);
    }

}
