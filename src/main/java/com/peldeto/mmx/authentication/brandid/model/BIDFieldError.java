/*
 * Immutable pair of a field key and its error code, with no setters; BIDFieldErrorResponse builds
 * one for each entry of its fields map.
 */
package com.peldeto.mmx.authentication.brandid.model;

/**
 * Une erreur de champ
 */
public class BIDFieldError {

    private String key;

    private String errorCode;

    public BIDFieldError(String key, String errorCode) {
        this.key = key;
        this.errorCode = errorCode;
    }

    public String getKey() {
        return key;
    }

    public String getErrorCode() {
        return errorCode;
    }

}
