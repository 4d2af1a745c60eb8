/*
 * A checked exception with a fixed English message for when no user is logged in, so callers must
 * catch it or declare it.
 */
package com.peldeto.mmx.userprofile.iuserprofile.exception;

/**
 * No logged user exception
 */
public class NoLoggedUserException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoLoggedUserException() {
		super("NoLoggedUserException : The user is not logged !");
	}

}
