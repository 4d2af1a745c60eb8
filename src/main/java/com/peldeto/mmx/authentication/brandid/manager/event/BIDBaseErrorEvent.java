package com.peldeto.mmx.authentication.brandid.manager.event;

import com.peldeto.mmx.authentication.brandid.model.BIDResponseStatus;

/**
 * This is the base event send when a error is return. The base error all have a status.
 */
public abstract class BIDBaseErrorEvent {
    private BIDResponseStatus status;

    /**
     * Constor
     * @param status response error code
     */
    public BIDBaseErrorEvent(BIDResponseStatus status) {
        // The status is stored as given and never checked for null, so getErrorStatus() may return
        // null.
        this.status = status;
    }

    /**
     * Return the error status of the event
     * @return error status
     */
    public BIDResponseStatus getErrorStatus() {
        return status;
    }
}
