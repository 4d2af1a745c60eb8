/*
 * Error event for a data update that holds a response status and a field-error list, both handed
 * unchanged to the field-error base class.
 */
package com.peldeto.brandid.manager.data.event;

import com.peldeto.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDUpdateDataErrorEvent extends BIDBaseFieldErrorEvent {

    public BIDUpdateDataErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
    }
}
