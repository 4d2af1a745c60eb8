/*
 * Checked exception with a fixed message stating that the user is not logged in.
 */
package com.peldeto.profile.interfaces.exception;

public class NoLoggedUserException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoLoggedUserException()
    {
        super("NoLoggedUserException : The user is not logged !");
    }
}
