/*
 * getAction returns the name activate, the same string that the horn command sends.
 */
package com.obreno.mmx.rczconnector.bo.lights;

import com.obreno.mmx.rczconnector.bo.Action;

/**
 * Head lights command.
 */
public enum LightsAction implements Action {
    activate;

    @Override
    public String getAction() {
        return name();
    }
}
