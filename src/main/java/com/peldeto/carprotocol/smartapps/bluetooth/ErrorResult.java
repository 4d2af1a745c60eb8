package com.peldeto.carprotocol.smartapps.bluetooth;

/**
 * Type of error reported by the head unit
 * */
public enum ErrorResult {
	/**
	 * Unknown error, logical to the headUnit
	 */
	UNKNOWN_ERROR ((short) 0),
	/**
	 * Protocol version not supported, unsupperted protocole version
	 */
	PROTOCOL_VERSION_NOT_SUPPORTED ((short) 1),
	/**
	 * Message syntax incorrect
	 */
	MSG_SYNTAX_INCORRECT ((short) 2);

	private final short enumValue;

	private ErrorResult(short value) {
		enumValue = value;
	}

	/**
	 * Numeric code of the error. The values 0 to 2 each identify one constant, so keep them
	 * distinct.
	 */
	public short getValue() {
		return enumValue;
	}
}
