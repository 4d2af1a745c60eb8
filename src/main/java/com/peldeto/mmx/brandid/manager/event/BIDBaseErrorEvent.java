package com.peldeto.mmx.brandid.manager.event;

import com.peldeto.mmx.brandid.model.BIDResponseStatus;

/**
 * This class allow a common way to handle errors.
 */
public abstract class BIDBaseErrorEvent {
    /**
     * Set once in the constructor and never changed, so every handler sees the status the event
     * was posted with.
     */
    private BIDResponseStatus status;

    public BIDBaseErrorEvent(BIDResponseStatus status) {
        this.status = status;
    }

    /**
     * Return the bid error to know the coz of error.
     *
     * @return (BIDResponseStatus)
     */
    public BIDResponseStatus getErrorStatus() {
        return status;
    }
}
