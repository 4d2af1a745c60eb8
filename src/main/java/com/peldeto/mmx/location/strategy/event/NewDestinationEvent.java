package com.peldeto.mmx.location.strategy.event;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;

/**
 * This event transports a new Destination information's retrieved from car.
 */
public class NewDestinationEvent {

    /** This attribute samples the LocationBO instance. */
    private final LocationBO locationData;

    /**
     * NewDestinationEvent view constructor.
     *
     * @param locationData
     *            the location data
     */
    public NewDestinationEvent(final LocationBO locationData) {
        // The reference is stored as given, so a null location reaches subscribers unchanged.
        this.locationData = locationData;
    }

    /**
     * this methode return last location event data.
     *
     * @return the location data
     */
    public LocationBO getLocationData() {
        return this.locationData;
    }


}
