/*
 * Common base for error events. It holds a numeric error code and a text label, and classifies the
 * code against three constants: no network, server error and unexpected error.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Base event for errors management.
 */
public abstract class BaseErrorEvent {

    protected int errorCode;
    protected String errorLabel;

    public String getErrorLabel() {
        return errorLabel;
    }

    public void setErrorLabel(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Copies the throwable's message into the label. A null cause leaves the current label in
     * place, but a cause with a null message sets the label to null.
     */
    public void setErrorCause(final Throwable cause) {
        if (cause != null) {
            this.errorLabel = cause.getMessage();
        }
    }

    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_SERVER = 500;
    public static final int ERROR_UNEXPECTED = -999;


    public boolean isNetworkError() {
        return ERROR_NO_NETWORK == errorCode;
    }

    public boolean isUnexpectedError() {
        return ERROR_UNEXPECTED == errorCode;
    }

    public boolean isServerError() {
        return ERROR_SERVER == errorCode;
    }
}
