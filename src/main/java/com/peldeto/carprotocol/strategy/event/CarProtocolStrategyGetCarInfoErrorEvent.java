package com.peldeto.carprotocol.strategy.event;

import com.peldeto.carprotocol.interfaces.event.BaseErrorEvent;

/**
 * Event fired when an error occured while reading the car information
 */
public class CarProtocolStrategyGetCarInfoErrorEvent extends BaseErrorEvent {
    /**
     * Vin of the car whose information request failed, so listeners can match the error to a car.
     */
    private String vin;

    /**
     * Constructor
     *
     * @param vin vin
     */
    public CarProtocolStrategyGetCarInfoErrorEvent(String vin) {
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
