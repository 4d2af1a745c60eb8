/*
 * Checked exception with a fixed message, thrown in this code whenever Connectivity.isOnline
 * reports the device offline.
 */
package com.peldeto.profile.interfaces.exception;

public class NoConnectivityException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoConnectivityException()
    {
        super("NoConnectivityException : Pas de connexion internet !");
    }
}
