package com.peldeto.mmx.brandid.manager.token.event;

import com.peldeto.mmx.brandid.manager.event.BIDBaseErrorEvent;
import com.peldeto.mmx.brandid.model.BIDResponseStatus;

/**
 * Event send on SSO error.
 */
public class BIDSSOErrorEvent extends BIDBaseErrorEvent {

    /**
     * Constructor.
     *
     * @param status error
     */
    public BIDSSOErrorEvent(BIDResponseStatus status) {
        super(status);
    }
}
