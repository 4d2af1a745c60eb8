/*
 * Error event posted when the current token check fails. It forwards only the response status to
 * the base error event.
 */
package com.peldeto.mmx.authentication.brandid.manager.token.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

/**
 * @see IBIDTokenManager#checkCurrentToken()
 */
public class BIDTokenErrorEvent extends BIDBaseErrorEvent {

    public BIDTokenErrorEvent(BIDResponseStatus status) {
        super(status);
    }

}
