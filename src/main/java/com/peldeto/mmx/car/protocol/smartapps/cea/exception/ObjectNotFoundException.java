package com.peldeto.mmx.car.protocol.smartapps.cea.exception;

/**
 * Exception triggered when an object is not found.
 *
 */
public class ObjectNotFoundException extends Exception {

    /**
     * The Serial Version UID
     */
    private static final long serialVersionUID = 3790203118386886266L;

    /**
     * Constructor
     *
     * @param message Exception message
     */
    public ObjectNotFoundException(String message) {
        super(message);
    }

}
