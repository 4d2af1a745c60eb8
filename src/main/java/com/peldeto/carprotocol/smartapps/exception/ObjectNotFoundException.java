package com.peldeto.carprotocol.smartapps.exception;

/**
 * Object not found in databases Exception.
 *
 */
public class ObjectNotFoundException extends Exception {

    /**
     * Fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 3790203118386886266L;

    /**
     * Construct an exception.
     *
     * @param detailMessage
     *            detail message
     */
    public ObjectNotFoundException(String detailMessage) {
        // The message carries the detail; no cause or object reference is stored.
        super(detailMessage);
    }

}
