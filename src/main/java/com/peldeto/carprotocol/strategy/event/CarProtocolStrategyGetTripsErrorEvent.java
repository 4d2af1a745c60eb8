package com.peldeto.carprotocol.strategy.event;

import com.peldeto.carprotocol.interfaces.event.BaseErrorEvent;

/**
 * Event fired when an error occured during the get trips
 */
public class CarProtocolStrategyGetTripsErrorEvent extends BaseErrorEvent {
    /**
     * Vin of the car whose trip list request failed, so listeners can match the error.
     */
    private String vin;

    /**
     * Constructor
     *
     * @param vin vin
     */
    public CarProtocolStrategyGetTripsErrorEvent(String vin) {
        this.vin = vin;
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
