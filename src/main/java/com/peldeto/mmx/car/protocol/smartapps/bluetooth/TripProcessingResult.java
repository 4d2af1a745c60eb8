/*
 * Reply to onTripMessageReceived as a short code; the literals 0x0000, 0x00001 and 0x00002 are
 * simply 0, 1 and 2.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth;

public enum TripProcessingResult {

    SUCCESS((short) 0x0000),
    DATA_VALIDATION_FAILURE((short) 0x00001),
    APPLICATION_FAILURE((short) 0x00002);

    private final short enumValue;

    private TripProcessingResult(short enumValue){
        this.enumValue = enumValue;
    }

    public short getValue(){
        return enumValue;
    }

}
