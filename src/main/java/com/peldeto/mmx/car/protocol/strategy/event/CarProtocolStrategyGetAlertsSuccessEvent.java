package com.peldeto.mmx.car.protocol.strategy.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.List;

/**
 * Class to propagate the event to the client when alerts retrieved successful.
 */
public class CarProtocolStrategyGetAlertsSuccessEvent {

    /**
     * the vin of the associated car.
     */
    private String vin;

    /**
     * List of retrieved alerts.
     */
    private List<AlertBO> alerts;

    /** 
     * @param _vin
     * @param _alerts
     */
    public CarProtocolStrategyGetAlertsSuccessEvent(final String _vin,
        final List<AlertBO> _alerts) {
        // The list is stored as given, so changes by the sender show through getAlerts.
        this.vin = _vin;
        this.alerts = _alerts;
    }

    /**
     * @return vin 
     */
    public String getVin() {
        return this.vin;
    }

    /**
     * @return alerts 
     */
    public List<AlertBO> getAlerts() {
        return this.alerts;
    }

}
