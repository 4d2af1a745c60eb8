package com.peldeto.brandid.manager.event;

import com.peldeto.brandid.model.BIDResponseStatus;

/**
 * Base for error events; subclasses differ only by type so bus subscribers can tell them apart.
 */
public abstract class BIDBaseErrorEvent {

    /**
     * The error status
     */
    private BIDResponseStatus status;

    /**
     * Constructor
     *
     * @param status The error status
     */
    public BIDBaseErrorEvent(BIDResponseStatus status) {
        this.status = status;
    }

    /**
     * Get the error status
     *
     * @return
     */
    public BIDResponseStatus getErrorStatus() {
        return status;
    }
}
