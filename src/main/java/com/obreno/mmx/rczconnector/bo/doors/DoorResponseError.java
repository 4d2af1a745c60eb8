/*
 * Gson turns the code string of a refused doors answer into one of the three constants by its
 * SerializedName; clientValue repeats that code as an int for the caller, beside a readable
 * message.
 */
package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;

/**
 * Error of a refused doors command.
 */
public enum DoorResponseError {
    @SerializedName("2360")
    ALL_DOORS_UNLOCKED(2360, "All vehicle's doors are unlocked"),
    @SerializedName("2361")
    ALL_DOORS_LOCKED(2361, "All vehicle's doors are locked"),
    @SerializedName("2362")
    DOOR_OPEN(2362, "Lock/Unlock request discarded due to door open");

    private final int clientValue;
    private final String message;

    DoorResponseError(int clientValue, String message) {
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
