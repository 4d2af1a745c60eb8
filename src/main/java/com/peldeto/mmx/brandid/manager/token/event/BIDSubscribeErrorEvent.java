package com.peldeto.mmx.brandid.manager.token.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.brandid.model.BIDFieldError;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * Event send on subscribe error.
 */
public class BIDSubscribeErrorEvent extends BIDBaseFieldErrorEvent {

    /**
     * Constructor.
     *
     * @param status         error
     * @param fieldErrorList field error list
     */
    public BIDSubscribeErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrorList) {
        super(status, fieldErrorList);
    }
}
