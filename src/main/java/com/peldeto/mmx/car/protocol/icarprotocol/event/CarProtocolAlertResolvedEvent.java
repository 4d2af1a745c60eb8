package com.peldeto.mmx.car.protocol.icarprotocol.event;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

/**
 * Event when a server alert must be resolved
 */
public class CarProtocolAlertResolvedEvent {
    private AlertBO alertBO;

    /**
     * The alert is held as given, with no null check or copy.
     */
    public CarProtocolAlertResolvedEvent(AlertBO alertBO) {
        this.alertBO = alertBO;
    }

    public AlertBO getAlertBO() {
        return alertBO;
    }
}
