/*
 * Carries the positions loaded for one trip, identified by a VIN and a trip id held as a String,
 * while the service API uses long trip ids.
 */
package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.carprotocol.interfaces.bo.TripPositionBO;

import java.util.List;

/**
 * Event carrying the {@link TripPositionBO}s of a trip
 */
public class ProtocolCarTripPositionSuccessEvent {

    private String vin;
    private String tripId;
    private List<TripPositionBO> positionBOs;

    public ProtocolCarTripPositionSuccessEvent(String vin, String tripId, List<TripPositionBO> positionBOs) {
        this.vin = vin;
        this.tripId = tripId;
        this.positionBOs = positionBOs;
    }

    public String getVin() {
        return vin;
    }

    public String getTripId() {
        return tripId;
    }

    /**
     * Returns the list exactly as it was passed in, which may be null.
     */
    public List<TripPositionBO> getPositionBOs() {
        return positionBOs;
    }
}
