package com.peldeto.mmx.authentication.brandid.manager.data.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * The event return when the data check fail.
 * It provides the error code that you can found in the BIDResponseStatus class
 * and the fields which could make problem.
 */
public class BIDInvalidDataEvent extends BIDBaseFieldErrorEvent{

    /**
     * Constor
     * @param status response error code
     * @param fieldErrorList fields and their errors
     */
    public BIDInvalidDataEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        // The status and the field errors come together here; the list may be empty or null, as
        // the base class does not check it.
        super(status, fieldErrorList);
    }
}
