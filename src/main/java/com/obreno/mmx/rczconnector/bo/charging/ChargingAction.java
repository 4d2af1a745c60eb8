package com.obreno.mmx.rczconnector.bo.charging;

import com.obreno.mmx.rczconnector.bo.Action;

/**
 * Charging command: charge now or at the programmed hour.
 */
public enum ChargingAction implements Action {
    immediate,
    delayed;

    @Override
    public String getAction() {
        return name();
    }
}
