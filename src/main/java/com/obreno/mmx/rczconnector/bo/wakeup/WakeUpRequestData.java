/*
 * Wraps the WakeUpAction sent as the parameters of a wake-up request. Its one field is marked
 * @Expose for serialization.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.Expose;

public class WakeUpRequestData {

    @Expose
    private WakeUpAction action;

    public WakeUpRequestData(WakeUpAction action) {
        this.action = action;
    }

    public WakeUpAction getAction() {
        return action;
    }

    public void setAction(WakeUpAction action) {
        this.action = action;
    }
}
