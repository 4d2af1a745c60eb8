/*
 * Event payload for the position LocationStrategyService decides to publish: a LocationBO, which
 * can be null, plus a status that the service sets to STATUS_PARKED except when it relays a
 * protocol event's status.
 */
package com.peldeto.location.strategy.event;

import com.peldeto.location.interfaces.bo.LocationBO;

/**
 * Location changed bounded event
 */
public class LocalisationStrategyNewPositionEvent {
    private final LocationBO locationData;
    private final int status;
    public static int STATUS_PARKED = 0;

    public LocalisationStrategyNewPositionEvent(LocationBO data, int status) {
        this.locationData = data;
        this.status = status;
    }

    public LocationBO getLocationData() {
        return locationData;
    }

    public int getStatus() {
        return status;
    }
}
