package com.peldeto.cultureconfigurationinterfacelib.exceptions;

/**
 * Exception of the Culture Configuration Service.
 *
 */
public class NoLanguageForCountryException extends Throwable {

    /**
     * Extends Throwable rather than Exception; the message is only a field and is not passed to
     * super.
     */
    String exception = "No language for country exception" ;

}
