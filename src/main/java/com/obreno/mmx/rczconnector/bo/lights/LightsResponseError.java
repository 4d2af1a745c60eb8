/*
 * Gson maps the code string of a refused lights answer onto these constants, and each keeps the
 * same number as clientValue. TOO_SOON uses 2359, whereas the horn uses 2358, and SEV_NOT_STOP
 * shares 2329 with the other commands.
 */
package com.obreno.mmx.rczconnector.bo.lights;

import com.google.gson.annotations.SerializedName;

/**
 * Error of a refused lights command.
 */
public enum LightsResponseError {
    @SerializedName("2329")
    SEV_NOT_STOP(2329, "Immediate request discarded due to SEV different than STOP."),
    @SerializedName("2359")
    TOO_SOON(2359, "Light request have been execute with success earlier wait to send new one");

    private final int clientValue;
    private final String message;

    LightsResponseError(int clientValue, String message) {
        this.clientValue = clientValue;
        this.message = message;
    }

    public int getClientValue() {
        return clientValue;
    }

    public String getMessage() {
        return message;
    }
}
