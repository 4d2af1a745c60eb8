/*
 * Internal failure codes kept apart from ErrorResult; getValue returns 0x00, 0x01 or 0x02 for the
 * constants in declaration order.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

public enum InternalError{

    ENCRYPTION_FAILS((short)0x00),
    INCORRECT_SEQUENCE((short)0x01),
    MESSAGE_NOT_EXPECTED((short)0x02);

    private final short enumValue;

    private InternalError(short enumValue){
        this.enumValue = enumValue;
    }

    public short getValue(){ return enumValue;}
}
