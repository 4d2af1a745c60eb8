/*
 * Holds one field-level error as a key paired with an error code; the constructor's second
 * argument becomes the error code.
 */
package com.peldeto.mmx.brandid.model;

public class BIDFieldError {

    private String key;

    private String errorCode;

    public BIDFieldError(String key, String value) {
        this.key = key;
        this.errorCode = value;
    }

    public String getKey() {
        return key;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
