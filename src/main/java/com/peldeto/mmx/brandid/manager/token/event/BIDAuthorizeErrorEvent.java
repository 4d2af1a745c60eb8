package com.peldeto.mmx.brandid.manager.token.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

/**
 * Event send on authorize error.
 */
public class BIDAuthorizeErrorEvent extends BIDBaseErrorEvent {

    /**
     * Constructor.
     *
     * @param status error
     */
    public BIDAuthorizeErrorEvent(BIDResponseStatus status) {
        super(status);
    }
}
