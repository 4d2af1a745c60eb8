/*
 * Reports a non-OK or failed data check, holding the response status and the per-field errors in
 * the base field-error event.
 */
package com.peldeto.mmx.brandid.manager.data.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * Event sent after error/failure response of {@link com.peldeto.mmx.brandid.manager.data.IBIDDataManager#checkData(java.util.List)}.
 */
public class BIDInvalidDataEvent extends BIDBaseFieldErrorEvent {

    /**
     * The list holds the response's field errors for a non-OK status, or is empty after a
     * transport failure.
     */
    public BIDInvalidDataEvent(BIDResponseStatus responseStatus, List<BIDFieldError> fieldErrorList) {
        super(responseStatus, fieldErrorList);
    }
}
