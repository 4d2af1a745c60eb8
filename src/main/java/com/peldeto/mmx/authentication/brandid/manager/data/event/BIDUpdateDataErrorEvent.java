package com.peldeto.mmx.authentication.brandid.manager.data.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * The event return when the update data request fail, it provide the error code that you can found in
 * the BIDResponseStatus class and the fields with their errors.
 */
public class BIDUpdateDataErrorEvent extends BIDBaseFieldErrorEvent {

    /**
     * Constor
     * @param status response error code
     * @param fieldErrorList fields and their errors
     */
    public BIDUpdateDataErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        // Same shape as the other field error events, so a subscriber can read the status and
        // getFields() the same way for each.
        super(status, fieldErrorList);
    }
}
