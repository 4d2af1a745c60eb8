package com.peldeto.mmx.car.protocol.smartapps.cea.exception;

/**
 * Exception triggered when an object already exists.
 *
 */
public class ObjectAlreadyExistsException extends Exception {

    /**
     * The Serial Version UID
     */
    private static final long serialVersionUID = 8692295781248967657L;

    /**
     * Constructor
     *
     * @param message Exception message
     */
    public ObjectAlreadyExistsException(String message) {
        super(message);
    }

}
