/*
 * Error event for single sign-on failures. It forwards only the response status to the base error
 * event and adds no fields.
 */
package com.peldeto.mmx.authentication.brandid.manager.token.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

/**
 * @see IBIDTokenManager#singleSignOn(String, String)
 */
public class BIDSSOErrorEvent extends BIDBaseErrorEvent {
    public BIDSSOErrorEvent(BIDResponseStatus status) {
        super(status);
    }
}
