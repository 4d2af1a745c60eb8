/*
 * Abstract base for error events that holds a numeric code and a text label. The is*Error checks
 * compare the code with the three constants, so any other code, such as 404, makes all three
 * checks return false.
 */
package com.peldeto.carprotocol.interfaces.event;

/**
 * A super class to factorize basic elements for error events
 */
public abstract class BaseErrorEvent {

    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_SERVER = 500;
    public static final int ERROR_UNEXPECTED = -999;


    /**
     * Error label
     */
    protected String errorLabel;

    /**
     * ErrorCode
     */
    protected int errorCode;

    public String getErrorLabel() {
        return errorLabel;
    }

    public void setErrorLabel(String errorLabel) {
        this.errorLabel = errorLabel;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Copies only the throwable's message into the label and leaves the code unchanged; a null
     * throwable leaves the label as it was.
     */
    public void setErrorCause(Throwable throwable) {
        if (null != throwable) {
            this.errorLabel = throwable.getMessage();
        }
    }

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
