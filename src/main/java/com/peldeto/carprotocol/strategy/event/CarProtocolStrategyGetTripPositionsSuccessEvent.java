package com.peldeto.carprotocol.strategy.event;

import com.peldeto.carprotocol.interfaces.bo.TripPositionBO;

import java.util.List;

/**
 * Event fired when a success occured during the get trip positions
 */
public class CarProtocolStrategyGetTripPositionsSuccessEvent {
    /**
     * Positions of the trip tripId on the car vin, kept by reference.
     */
    private List<TripPositionBO> positionBOs;
    private String vin;
    private String tripId;

    /**
     * Constructor
     *
     * @param vin         vin
     * @param tripId      the trip id
     * @param positionBOs list of positions
     */
    public CarProtocolStrategyGetTripPositionsSuccessEvent(String vin, String tripId, List<TripPositionBO> positionBOs) {
        // Together, vin and tripId identify which trip these positions belong to.
        this.vin = vin;
        this.tripId = tripId;
        this.positionBOs = positionBOs;
    }

    /**
     * Getter
     *
     * @return vin
     */
    public String getVin() {
        return vin;
    }

    /**
     * Getter
     *
     * @return the trip id
     */
    public String getTripId() {
        return tripId;
    }

    /**
     * Getter
     *
     * @return the list of positions
     */
    public List<TripPositionBO> getPositionBOs() {
        return positionBOs;
    }
}
