/*
 * Error codes carried as shorts; getValue returns 0x00, 0x01 or 0x02 for the three constants in
 * declaration order.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

public enum ErrorResult {

	UNKNOWN_ERROR((short) 0x00),
	PROTOCOL_VERSION_NOT_SUPPORTED((short) 0x01),
	MSG_SYNTAX_INCORRECT((short) 0x02);
	
	private final short enumValue;
	
	private ErrorResult(short enumValue) {
		this.enumValue = enumValue;
	}
	
	public short getValue() {
		return enumValue;		
	}
}
