package com.peldeto.carprotocol.smartapps.bluetooth.message;

/**
 * Immutable error code carried as a message.
 */
public class ErrorMessage extends Message {

    /**
     * Short on 16 bits : The error code
     */
    private final short errorResult;

    /**
     * @return Short on 16 bits : The error code
     */
    public final short getValue() {
        return errorResult;
    }

    /**
     * @param errorCodeValue Short on 16 bits : The error code
     */
    public ErrorMessage(short errorCodeValue) {
        this.errorResult = errorCodeValue;
    }

}
