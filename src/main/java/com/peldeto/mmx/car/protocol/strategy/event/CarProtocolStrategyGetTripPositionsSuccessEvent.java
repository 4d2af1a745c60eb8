package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO;

import java.util.List;

/**
 * Success event for one trip's positions, keyed by both vin and trip id.
 */
public class CarProtocolStrategyGetTripPositionsSuccessEvent {

    /**
     * Associated car.
     */
    private String vin;
    /**
     * Id trip from which positions have been retrieved.
     */
    private String tripId;
    
    /**
     * List of TripPositionBO.
     */
    private List<TripPositionBO> positionBOs;
    
    /**
     * Constructor with parameters.
     * 
     * @param _vin the vin
     * @param _tripId the trip ID
     * @param _positionBOs the position BOs
     */
    public CarProtocolStrategyGetTripPositionsSuccessEvent(final String _vin, 
        final String _tripId, final List<TripPositionBO> _positionBOs) {
        this.vin = _vin;
        this.tripId = _tripId;
        // The list is stored by reference and returned as is by getPositionBOs.
        this.positionBOs = _positionBOs;
    }

    /**
     * @return vin 
     */
    public String getVin() {
        return this.vin;
    }

    /**
     * @return tripId 
     */
    public String getTripId() {
        return this.tripId;
    }

    /**
     * @return positionBOs 
     */
    public List<TripPositionBO> getPositionBOs() {
        return this.positionBOs;
    }

}
