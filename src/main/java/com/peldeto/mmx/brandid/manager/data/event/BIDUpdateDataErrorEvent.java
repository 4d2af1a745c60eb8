/*
 * Reports a rejected or failed data update, holding the response status and the per-field errors
 * in the base field-error event.
 */
package com.peldeto.mmx.brandid.manager.data.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * Event sent after error/ failure response of {@link com.peldeto.mmx.brandid.manager.data.IBIDDataManager#updateData(java.util.List, boolean)}.
 */
public class BIDUpdateDataErrorEvent extends BIDBaseFieldErrorEvent {

    /**
     * The list holds the server's field errors for a non-OK status. It is empty after a token
     * error or a transport failure.
     */
    public BIDUpdateDataErrorEvent(BIDResponseStatus responseStatus, List<BIDFieldError> fieldErrorList) {
        super(responseStatus, fieldErrorList);
    }
}
