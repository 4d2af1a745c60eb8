/*
 * Error event for subscription failures. It passes the response status and the list of field
 * errors to the base field-error event.
 */
package com.peldeto.mmx.authentication.brandid.manager.token.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseFieldErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDFieldError;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

import java.util.List;

/**
 * @see IBIDTokenManager#subscribe(List)
 */
public class BIDSubscribeErrorEvent extends BIDBaseFieldErrorEvent {
    /**
     * Has no status-only constructor, so field errors are always passed on, even when the list is
     * null.
     */
    public BIDSubscribeErrorEvent(BIDResponseStatus status, List<BIDFieldError> fieldErrors) {
        super(status, fieldErrors);
    }
}
