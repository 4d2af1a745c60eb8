package com.peldeto.mmx.authentication.brandid.manager.data.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * Field error event carrying a response status and a list of field errors.
 */
public class BIDG extends BIDBaseFieldErrorEvent {

    /**
     * Constor
     * @param status response error code
     * @param fieldErrorList fields and their errors
     */
    public BIDG(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        // Passes the list straight through to the base class; the list is stored as given, so
        // later changes to it by the caller show up in the event.
        super(status, fieldErrorList);
    }
}
