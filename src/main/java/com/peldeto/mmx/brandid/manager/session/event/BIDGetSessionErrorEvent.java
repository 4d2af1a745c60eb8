/*
 * Error event for a failed session fetch, carrying only the response status passed to the base
 * error event.
 */
package com.peldeto.mmx.brandid.manager.session.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

public class BIDGetSessionErrorEvent extends BIDBaseErrorEvent {

    public BIDGetSessionErrorEvent(BIDResponseStatus status) {
        super(status);
    }
}
