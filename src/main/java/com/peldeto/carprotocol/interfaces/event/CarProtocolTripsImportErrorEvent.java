/*
 * Plain error event for a failed trip import, holding an int error code such as the negative
 * constants here; it does not extend the error base class.
 */
package com.peldeto.carprotocol.interfaces.event;

public class CarProtocolTripsImportErrorEvent {

    public static final int ERROR_UNEXPECTED = -1;
    public static final int ERROR_JSON_UNKNOWN = -2;

    private final int errorCode;

    public CarProtocolTripsImportErrorEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
