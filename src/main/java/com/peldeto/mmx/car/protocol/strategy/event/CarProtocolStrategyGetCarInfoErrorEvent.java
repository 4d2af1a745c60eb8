package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.event.BaseErrorEvent;

/**
 * Class to propagate the event to the client when car informations retrieved with a problem.
 */
public class CarProtocolStrategyGetCarInfoErrorEvent  extends BaseErrorEvent {

    /**
     * The corresponding vin associated to the car information.
     */
    private String vin;

    /**
     * Constructor with specified car information retreival problem vin. 
     * 
     * @param _vin the car info retrieval issue vin
     */
    public CarProtocolStrategyGetCarInfoErrorEvent(final String _vin) {
        this.vin = _vin;
    }

    /**
     * @return vin 
     */
    public String getVin() {
        return this.vin;
    }

    /**
     * @param _vin the vin to set
     */
    public void setVin(final String _vin) {
        this.vin = _vin;
    }
}
