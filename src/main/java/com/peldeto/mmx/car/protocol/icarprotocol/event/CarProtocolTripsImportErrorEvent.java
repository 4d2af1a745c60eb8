/*
 * Immutable error event holding one code. Its two constants are separate from BaseErrorEvent's,
 * where -1 means no network rather than unexpected.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.event;

/**
 * Error while importing trips
 */
public class CarProtocolTripsImportErrorEvent {

    public static final int ERROR_UNEXPECTED = -1;
    public static final int ERROR_JSON_UNKNOWN = -2;

    private final int errorCode;

    public CarProtocolTripsImportErrorEvent(final int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
