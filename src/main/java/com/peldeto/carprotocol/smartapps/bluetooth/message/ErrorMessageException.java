package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Carries an ErrorResult code for a message that cannot be processed.
 */
public class ErrorMessageException extends Exception {

    /**
     * Used to escape warning
     */
    private static final long serialVersionUID = 1L;

    /**
     * The current error type
     */
    private final short currentErrorType;

    /**
     * @param errorType The error type
     */
    public ErrorMessageException(short errorType) {
        // The code is kept as a raw short, and the matching ErrorResult is not checked.
        this.currentErrorType = errorType;
    }

    /**
     * @return The current error type
     */
    public final short getCurrentErrorType() {
        return currentErrorType;
    }

}
