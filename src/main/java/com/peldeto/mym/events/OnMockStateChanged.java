/*
 * Holds one mutable boolean, set at construction and changeable later, that says whether mock mode
 * is enabled.
 */
package com.peldeto.mym.events;

public class OnMockStateChanged {

    private boolean isMockEnabled;

    public OnMockStateChanged(boolean isMockEnabled) {
        this.isMockEnabled = isMockEnabled;
    }

    public boolean isMockEnabled() {
        return isMockEnabled;
    }

    public void setMockEnabled(boolean mockEnabled) {
        isMockEnabled = mockEnabled;
    }
}
