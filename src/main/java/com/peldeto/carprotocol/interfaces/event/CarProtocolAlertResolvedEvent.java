/*
 * Carries the AlertBO that was resolved; the field is public, so it can be read directly or
 * through the getter.
 */
package com.peldeto.carprotocol.interfaces.event;

import com.peldeto.carprotocol.interfaces.bo.AlertBO;

/**
 * Event raised when an alert is resolved
 */
public class CarProtocolAlertResolvedEvent {

    public AlertBO alertBO;

    public CarProtocolAlertResolvedEvent(AlertBO alertBO) {
        this.alertBO = alertBO;
    }

    public AlertBO getAlertBO() {
        return alertBO;
    }
}
