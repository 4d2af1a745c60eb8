package com.peldeto.carprotocol.strategy.event;

/**
 * Event fired when the API is not compatible
 */
public class CarProtocolStrategyApiIncompatibleEvent {
    /**
     * Constructor
     */
    public CarProtocolStrategyApiIncompatibleEvent() {
        //Default constructor
    }
}
