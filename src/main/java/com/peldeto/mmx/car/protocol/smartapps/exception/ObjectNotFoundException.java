/*
 * Checked exception that carries only a caller-supplied message, so callers must catch or declare
 * it.
 */
package com.peldeto.mmx.car.protocol.smartapps.exception;

public class ObjectNotFoundException extends Exception {

	private static final long serialVersionUID = 3790203118386886266L;

	public ObjectNotFoundException(String message) {
		super(message);
	}
}
