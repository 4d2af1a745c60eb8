package com.peldeto.carprotocol.strategy.event;

import com.peldeto.carprotocol.interfaces.bo.TripBO;

import java.util.List;

/**
 * Event fired when a success occured during the get trips
 */
public class CarProtocolStrategyGetTripsSuccessEvent {
    /**
     * Trips returned for the car vin; the list is stored by reference.
     */
    private List<TripBO> tripBOs;
    private String vin;

    /**
     * Constructor
     *
     * @param vin     vin
     * @param tripBOs the list of trip
     */
    public CarProtocolStrategyGetTripsSuccessEvent(String vin, List<TripBO> tripBOs) {
        this.tripBOs = tripBOs;
        this.vin = vin;
    }

    /**
     * Getter
     *
     * @return list of trip
     */
    public List<TripBO> getTripBOs() {
        return tripBOs;
    }

    /**
     * Getter
     *
     * @return vin
     */
    public String getVin() {
        return vin;
    }
}
