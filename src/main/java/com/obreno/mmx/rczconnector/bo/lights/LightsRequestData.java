/*
 * Holds the duration and action sent as the req_parameters body of a lights request; both fields
 * carry Expose so they survive an exposed-only Gson filter.
 */
package com.obreno.mmx.rczconnector.bo.lights;

import com.google.gson.annotations.Expose;

/**
 * Package-private, so only classes in this package, such as LightsRemoteRequest, can create it.
 */
class LightsRequestData {

    @Expose
    private int duration;
    @Expose
    private LightsAction action;

    LightsRequestData(int duration, LightsAction action) {
        this.duration = duration;
        this.action = action;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public LightsAction getAction() {
        return action;
    }

    public void setAction(LightsAction action) {
        this.action = action;
    }
}
