/*
 * Posted when a session fetch fails, either from a non-OK response or a transport error, carrying
 * only the status.
 */
package com.peldeto.brandid.manager.session.event;

import com.peldeto.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.brandid.model.BIDResponseStatus;

/**
 * Error event
 */
public class BIDGetSessionErrorEvent extends BIDBaseErrorEvent {

    public BIDGetSessionErrorEvent(BIDResponseStatus status) {
        super(status);
    }
}
