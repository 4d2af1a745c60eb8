/*
 * Pairs the shared error base type with a vin, which has no setter and stays as constructed.
 */
package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.event.BaseErrorEvent;

public class CarProtocolStrategyGetTripsErrorEvent extends BaseErrorEvent {

    private String vin;

    public CarProtocolStrategyGetTripsErrorEvent(final String _vin) {
        this.vin = _vin;
    }

    public String getVin() {
        return this.vin;
    }

}
