/*
 * Gson maps the code string of a refused preconditioning answer, for either a start or a stop,
 * onto these constants, and clientValue repeats the code as an int with a readable message.
 */
package com.obreno.mmx.rczconnector.bo.preconditioning;

import com.google.gson.annotations.SerializedName;

/**
 * Error of a refused preconditioning command.
 */
public enum PreconditioningResponseError {
    @SerializedName("2329")
    SEV_NOT_STOP(2329, "Immediate preconditioning request discarded due to SEV different than STOP."),
    @SerializedName("2333")
    ALREADY_ONGOING(2333, "Immediate preconditioning request discarded due to preconditioning already ongoing."),
    @SerializedName("2334")
    COMMUNICATION_PROBLEM(2334, "Immediate preconditioning request discarded due to communication problem with preconditioning system."),
    /**
     * Both 2329 and 2335 report SEV different than STOP; 2329 is for a start request and 2335 for
     * a stop request.
     */
    @SerializedName("2335")
    STOP_SEV_NOT_STOP(2335, "Stop preconditioning request discarded due to SEV different than STOP."),
    @SerializedName("2336")
    STOP_NOT_RUNNING(2336, "Stop preconditioning request discarded due to preconditioning not running."),
    /**
     * Unlike the other constants, this one does not describe a start or stop request being
     * discarded.
     */
    @SerializedName("2338")
    PRECONDITIONING_PROGRAM_NEED_UPDATED(2338, "Preconditioning programs need to be updated");

    private final int clientValue;
    private final String message;

    PreconditioningResponseError(int clientValue, String message) {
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
