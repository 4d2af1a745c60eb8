package com.peldeto.mmx.car.protocol.strategy.bo;

/**
 * Enumeration of all supported Protocols; stored by name (CarProtocolDAO), so names must not change.
 */
public enum EnumProtocol {
    /**
     * An unknown protocol
     */
    NONE,
    /**
     * The Smartapps V1 protocol (Bluetooth head unit)
     */
    SMARTAPPS_V1,
    /**
     * The Smartapps V2 protocol (car easy apps)
     */
    SMARTAPPS_V2,
    /**
     * The BTA 2 protocol (telematics box)
     */
    BTA2,
    /**
     * Trips recorded by the phone while cycling
     */
    CYCLING
}
