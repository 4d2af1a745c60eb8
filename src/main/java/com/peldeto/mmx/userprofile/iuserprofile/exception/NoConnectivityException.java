/*
 * A checked exception with a fixed French message. It is declared on the profile service calls
 * that need the network.
 */
package com.peldeto.mmx.userprofile.iuserprofile.exception;

public class NoConnectivityException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoConnectivityException() {
		super("NoConnectivityException : Pas de connexion internet !");
	}

}
