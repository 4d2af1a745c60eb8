package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;

import java.util.List;

/**
 * Sent when alert list is updated with new alerts from a car
 */
public class CarProtocolNewAlertsSuccessEvent {

    private String vin;
    private List<AlertBO> alerts;

    public CarProtocolNewAlertsSuccessEvent(String vin, List<AlertBO> alerts) {

        this.vin = vin;
        this.alerts = alerts;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Returns the list passed to the constructor as is, so it may be null.
     */
    public List<AlertBO> getAlerts() {
        return alerts;
    }
}
