package com.peldeto.mmx.brandid.manager.token.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

/**
 * Event send on token error.
 */
public class BIDTokenErrorEvent extends BIDBaseErrorEvent {

    /**
     * Constructor.
     *
     * @param status error
     */
    public BIDTokenErrorEvent(BIDResponseStatus status) {
        super(status);
    }
}
