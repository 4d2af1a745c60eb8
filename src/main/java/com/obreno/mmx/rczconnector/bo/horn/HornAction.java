/*
 * The single constant's name, activate, is the action string that getAction returns.
 */
package com.obreno.mmx.rczconnector.bo.horn;

import com.obreno.mmx.rczconnector.bo.Action;

/**
 * Horn command.
 */
public enum HornAction implements Action {
    activate;

    @Override
    public String getAction() {
        return name();
    }
}
