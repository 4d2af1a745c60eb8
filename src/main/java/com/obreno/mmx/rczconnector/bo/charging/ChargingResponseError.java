/*
 * Gson picks the constant from the code string of a refused charging answer through its
 * SerializedName, and each constant keeps that same number as an int with a readable message.
 */
package com.obreno.mmx.rczconnector.bo.charging;

import com.google.gson.annotations.SerializedName;

/**
 * Error of a refused charging command.
 */
public enum ChargingResponseError {
    /**
     * Code 2329 also appears in the horn, lights and preconditioning errors, all for SEV different
     * than STOP.
     */
    @SerializedName("2329")
    IMMEDIATE_CHARGING_DISCARDED_SEV_NOT_STOP(2329, "Immediate charging request discarded due to SEV different than STOP."),
    @SerializedName("2330")
    IMMEDIATE_CHARGING_DISCARDED_STANDBY(2330, "Immediate charging request discarded due to charging system in standby."),
    @SerializedName("2331")
    IMMEDIATE_CHARGING_DISCARDED_CHARGE_HAS_BEEN_LAUNCHED(2331, "Immediate charging request discarded due to charging already ongoing."),
    @SerializedName("2332")
    IMMEDIATE_CHARGING_DISCARDED_COMMUNICATION_PROBLEM(2332, "Immediate charging request discarded due to communication problem with charging system."),
    @SerializedName("2337")
    CHARGING_DEFERRED_HOURS_NEED_UPDATED(2337, "Charging Deferred Hours need to be update"),
    @SerializedName("2339")
    IMMEDIATE_CHARGING_DISCARDED_HOUR_HAS_BEEN_CHANGE(2339, "Immediate charging request discarded, the deferred hour has been changed");

    /**
     * This is equal to the SerializedName value of each constant, so the int and the JSON string
     * always agree.
     */
    private final int code;
    private final String message;

    ChargingResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
