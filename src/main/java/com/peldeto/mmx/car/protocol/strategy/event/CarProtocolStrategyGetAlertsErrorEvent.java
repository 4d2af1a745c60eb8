/*
 * Adds one vin string to the shared error base type; it is set only at construction.
 */
package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.event.BaseErrorEvent;

public class CarProtocolStrategyGetAlertsErrorEvent extends BaseErrorEvent {

    private String vin;

    /**
     * @param _vin
     */
    public CarProtocolStrategyGetAlertsErrorEvent(final String _vin) {
        // Stored exactly as passed, null included.
        this.vin = _vin;
    }

    /**
     * @return vin
     */
    public String getVin() {
        return this.vin;
    }

}
