/*
 * getAction returns the constant's name, so the lowercase names are the exact action strings sent.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.obreno.mmx.rczconnector.bo.Action;

/**
 * Doors command: lock or unlock.
 */
public enum DoorsAction implements Action {
    lock,
    unlock;

    @Override
    public String getAction() {
        return name();
    }
}
