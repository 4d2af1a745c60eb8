/*
 * Success event holding a vin and the AlertBO items delivered for it. The list reference is stored
 * and returned exactly as it was given, without a copy.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.List;

public class CarProtocolNewAlertsSuccessEvent {
    private String vin;
    private List<AlertBO> alerts;

    public CarProtocolNewAlertsSuccessEvent(String vin,
                                            List<AlertBO> newAlerts) {
        this.vin = vin;
        this.alerts = newAlerts;
    }

    public String getVin() {
        return vin;
    }

    public List<AlertBO> getAlerts() {
        return alerts;
    }
}
