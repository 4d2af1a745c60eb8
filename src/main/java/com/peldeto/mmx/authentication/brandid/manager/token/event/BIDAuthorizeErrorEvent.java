/*
 * Error event for authorization. It passes only the response status to the base error event and
 * adds a return code read through its getter.
 */
package com.peldeto.mmx.authentication.brandid.manager.token.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

/**
 * @see IBIDTokenManager#authorize()
 */
public class BIDAuthorizeErrorEvent extends BIDBaseErrorEvent {

    private String returnCode;

    public BIDAuthorizeErrorEvent(BIDResponseStatus status) {
        super(status);
    }

    public String getReturnCode() {
        return returnCode;
    }
}
