package com.peldeto.location.interfaces.service;

import com.peldeto.location.interfaces.bo.LocationBO;

/**
 * Location updated listener
 * To be called when a new current location is available
 */
public interface LocationUpdatedListener {

    /**
     * Receives the captured current location; the strategy service reposts it as a parked-position
     * event.
     */
    void onCurrentLocationRetrieved(LocationBO locationBO);

}
