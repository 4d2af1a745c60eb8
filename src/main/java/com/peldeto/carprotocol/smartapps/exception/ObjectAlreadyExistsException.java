package com.peldeto.carprotocol.smartapps.exception;

/**
 * Object already exists in database Exception .
 *
 */
public class ObjectAlreadyExistsException extends Exception {

    /**
     * Fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 8692295781248967657L;

    /**
     * Construct an exception.
     *
     * @param detailMessage
     *            detail message
     */
    public ObjectAlreadyExistsException(String detailMessage) {
        // The message carries the detail; no cause or object reference is stored.
        super(detailMessage);
    }

}
