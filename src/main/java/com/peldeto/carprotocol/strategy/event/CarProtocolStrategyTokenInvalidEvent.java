package com.peldeto.carprotocol.strategy.event;

/**
 * Event fired when the token is not valid
 */
public class CarProtocolStrategyTokenInvalidEvent {
    /**
     * Constructor
     */
    public CarProtocolStrategyTokenInvalidEvent() {
        //Default constructor
    }
}
