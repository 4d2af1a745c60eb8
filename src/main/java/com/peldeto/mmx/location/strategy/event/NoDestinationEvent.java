package com.peldeto.mmx.location.strategy.event;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;

/**
 * This event signals that no destination is available.
 */
public class NoDestinationEvent {

    /** This attribute sample the locationBO instance. */
    private final LocationBO data;

    /**
     * no destination Event view constructor.
     *
     * @param data the data
     */
    public NoDestinationEvent(final LocationBO data) {
        // LocationStrategyService always passes null here, because this event is posted only when
        // no destination was found.
        this.data = data;
    }

    /**
     * getData method.
     *
     * @return LocationBO.
     */
    public LocationBO getData() {
        return this.data;
    }
}
