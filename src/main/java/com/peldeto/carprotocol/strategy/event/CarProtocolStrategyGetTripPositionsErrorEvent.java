package com.peldeto.carprotocol.strategy.event;

import com.peldeto.carprotocol.interfaces.event.BaseErrorEvent;

/**
 * Event fired when an error occured during the get trip positions
 */
public class CarProtocolStrategyGetTripPositionsErrorEvent extends BaseErrorEvent {
    /**
     * Vin of the car whose trip position request failed, so listeners can match the error.
     */
    private String vin;

    /**
     * Constructor
     *
     * @param vin vin
     */
    public CarProtocolStrategyGetTripPositionsErrorEvent(String vin) {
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
