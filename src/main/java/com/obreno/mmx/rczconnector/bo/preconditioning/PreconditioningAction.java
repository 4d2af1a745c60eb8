/*
 * getAction returns the constant's name, so the lowercase activate and deactivate are sent exactly
 * as written.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.obreno.mmx.rczconnector.bo.Action;

/**
 * Preconditioning command: start or stop.
 */
public enum PreconditioningAction implements Action {
    activate,
    deactivate;

    @Override
    public String getAction() {
        return name();
    }
}
