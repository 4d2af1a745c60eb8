package com.peldeto.cultureconfigurationinterfacelib.exceptions;

/**
 * Exception of the Culture Configuration Service.
 *
 */
public class NoLanguageForCountryException extends Exception {

    /**
     * Extends Exception; the message is held in this field and returned by getMessage.
     */
    String exception = "No language for country exception" ;

    @Override
    public String getMessage() {
        return exception;
    }

}
