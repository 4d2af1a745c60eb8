package com.peldeto.carprotocol.strategy.exception;

/**
 * An exception fired when a car does not match any protocol
 */
public class UnknownCarException  extends Exception {

    private static final long serialVersionUID = -2979980889191856938L;

    /**
     * Constructor
     *
     * @param vin vin
     */
    public UnknownCarException(String vin) {
        // The vin is placed in the message so the failing car can be identified from the log.
        super("Unknown protocl for car with vin = "+vin);
    }

}
