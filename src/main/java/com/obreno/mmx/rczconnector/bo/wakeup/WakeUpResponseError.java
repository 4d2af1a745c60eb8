/*
 * Lists reasons a wake-up command was refused; each constant pairs the code Gson reads from JSON
 * with the same code as an int and a readable message.
 */
package com.obreno.mmx.rczconnector.bo.wakeup;

import com.google.gson.annotations.SerializedName;

/**
 * Error of a refused wake-up command.
 */
public enum WakeUpResponseError {
    /**
     * Gson maps the JSON value "2329" to this constant, so this string and the int argument must
     * stay equal.
     */
    @SerializedName("2329")
    SEV_NOT_STOP(2329, "Immediate request discarded due to SEV different than STOP.");

    private final int clientValue;
    private final String message;

    WakeUpResponseError(int clientValue, String message) {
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
