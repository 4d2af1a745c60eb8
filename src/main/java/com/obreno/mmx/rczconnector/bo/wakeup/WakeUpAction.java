package com.obreno.mmx.rczconnector.bo.wakeup;

import com.obreno.mmx.rczconnector.bo.Action;

/**
 * Wake-up command, which asks the vehicle for its state.
 */
public enum WakeUpAction implements Action {
    state;

    @Override
    public String getAction() {
        return name();
    }
}
