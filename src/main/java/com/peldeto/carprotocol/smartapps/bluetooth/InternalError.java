/*
 * Kinds of internal protocol error; each maps to a fixed short code from 0 to 2, which getValue
 * returns.
 */
package com.peldeto.carprotocol.smartapps.bluetooth;

/**
 * Type of Internal error
 * */
public enum InternalError {
	
	ENCRYPTION_FAILS ((short) 0),

	INCORRECT_SEQUENCE ((short) 1),

	MESSAGE_NOT_EXPECTED ((short) 2);

	private final short enumValue;

	private InternalError(short value) {
		enumValue = value;
	}

	public short getValue() {
		return enumValue;
	}

}
