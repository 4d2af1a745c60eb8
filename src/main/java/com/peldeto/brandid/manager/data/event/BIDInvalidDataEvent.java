/*
 * Carries a response status and a list of field errors, both passed unchanged to the field-error
 * base class and read back through its getters.
 */
package com.peldeto.brandid.manager.data.event;

import com.peldeto.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.brandid.model.BIDFieldError;
import com.peldeto.brandid.model.BIDResponseStatus;

import java.util.List;

public class BIDInvalidDataEvent extends BIDBaseFieldErrorEvent {

    public BIDInvalidDataEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
    }
}
