/*
 * Error event for a session request, posted for a non-OK reply or a failed call; it passes the
 * status to the base error event.
 */
package com.peldeto.mmx.authentication.brandid.manager.session.event;

import com.peldeto.mmx.authentication.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

public class BIDGetSessionErrorEvent extends BIDBaseErrorEvent {
    public BIDGetSessionErrorEvent(BIDResponseStatus responseStatus) {
        super(responseStatus);
    }
}
