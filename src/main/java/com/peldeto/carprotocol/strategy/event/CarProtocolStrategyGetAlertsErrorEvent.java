package com.peldeto.carprotocol.strategy.event;

import com.peldeto.carprotocol.interfaces.event.BaseErrorEvent;

/**
 * Event fired when an error occured during the get alerts
 */
public class CarProtocolStrategyGetAlertsErrorEvent extends BaseErrorEvent {
    /**
     * Vin of the car whose alert request failed, so listeners can match the error to a car.
     */
    private String vin;

    /**
     * Constructor
     *
     * @param vin vin
     */
    public CarProtocolStrategyGetAlertsErrorEvent(String vin) {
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
