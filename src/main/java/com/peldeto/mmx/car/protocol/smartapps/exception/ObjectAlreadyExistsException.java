/*
 * Checked exception that carries only a caller-supplied message, so callers must catch or declare
 * it.
 */
package com.peldeto.mmx.car.protocol.smartapps.exception;

public class ObjectAlreadyExistsException extends Exception {

	private static final long serialVersionUID = 8692295781248967657L;

	public ObjectAlreadyExistsException(String message) {
		super(message);
	}
}
