package com.obreno.mmx.rczconnector.bo;

import com.google.gson.annotations.SerializedName;

/**
 * Return code of a response from the broker; the client value is the code reported to the caller.
 */
public enum ReturnCode {
    @SerializedName("0")
    OK(0, "OK"),
    @SerializedName("1")
    OK_WITH_WARNINGS(1, "OK with warnings"),
    @SerializedName("2")
    BAD_CORRELATION_ID(2203, "Invalid return: bad correlation id"),
    @SerializedName("3")
    PARSING_ERROR(2203, "Invalid return: parsing error"),
    @SerializedName("4")
    SERVER_ERROR(2204, "Server error");

    private final int clientValue;
    private final String message;

    ReturnCode(int clientValue, String message) {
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
