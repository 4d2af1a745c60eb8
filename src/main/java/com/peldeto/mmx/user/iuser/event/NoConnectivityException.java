/*
 * A checked exception with a fixed message and no cause, so every caller must catch it or declare
 * it.
 */
package com.peldeto.mmx.user.iuser.event;

/**
 * NoConnectivityException Event
 */
public class NoConnectivityException extends Exception {

    /**
     * Serial ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * NoConnectivityException
     */
    public NoConnectivityException() {
        super("NoConnectivityException : Pas de connexion internet !");
    }
}
