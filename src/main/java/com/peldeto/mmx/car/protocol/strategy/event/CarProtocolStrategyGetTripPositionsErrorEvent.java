package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.event.BaseErrorEvent;

/**
 * Class to propagate the event to the client when trip positions retrieved with a problem.
 */
public class CarProtocolStrategyGetTripPositionsErrorEvent extends BaseErrorEvent {

    /**
     * Car vin.
     */
    private String vin;

    /** 
     * @param _vin
     */
    public CarProtocolStrategyGetTripPositionsErrorEvent(final String _vin) {
        this.vin = _vin;
    }

    /**
     * @return vin 
     */
    public String getVin() {
        return this.vin;
    }

}
