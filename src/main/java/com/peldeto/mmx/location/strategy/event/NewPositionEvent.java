package com.peldeto.mmx.location.strategy.event;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;

/**
 * This event transports a new position and its status.
 */
public class NewPositionEvent {
    /**
     * Status constant indicating the vehicle is parked.
     */
    public static final int STATUS_PARKED = 0;
    /** This attribute samples the LocationBO instance. */
    private final LocationBO data;
    /** This attribute sample the status. */
    private final int status;

    /**
     * NewPositionEvent view constructor.
     *
     * @param data
     *            the location data
     * @param status
     *            the status
     */
    public NewPositionEvent(final LocationBO data, final int status) {
        // The location may be null, since LocationStrategyService posts saved locations without
        // checking them first.
        this.data = data;
        // Every post in LocationStrategyService uses STATUS_PARKED, except the path that forwards
        // the status of a LocalisationLastPositionSuccessEvent.
        this.status = status;
    }

    /**
     * this methode return last location event data.
     *
     * @return the location data
     */
    public LocationBO getLocationData() {
        return this.data;
    }

    /**
     * this methode return the status in int type value.
     *
     * @return status code
     */
    public int getStatus() {
        return this.status;
    }
}
