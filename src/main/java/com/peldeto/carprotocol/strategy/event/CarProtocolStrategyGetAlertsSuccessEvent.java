package com.peldeto.carprotocol.strategy.event;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;

import java.util.List;

/**
 * Event fired when a success occured during the get alerts
 */
public class CarProtocolStrategyGetAlertsSuccessEvent {
    /**
     * Alerts returned for the car identified by vin, passed on as given.
     */
    private List<AlertBO> alerts;
    private String vin;

    /**
     * Constructor
     *
     * @param vin    vin
     * @param alerts the list of alerts
     */
    public CarProtocolStrategyGetAlertsSuccessEvent(String vin, List<AlertBO> alerts) {
        // The list is kept by reference, so later changes to it are visible through getAlerts.
        this.vin = vin;
        this.alerts = alerts;
    }

    /**
     * Getter
     *
     * @return vin
     */
    public String getVin() {
        return vin;
    }

    /**
     * Getter
     *
     * @return list of alerts
     */
    public List<AlertBO> getAlerts() {
        return alerts;
    }
}
