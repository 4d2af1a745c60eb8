package com.peldeto.carprotocol.strategy.bo;

/**
 * Enumeration of all supported Protocols
 */
public enum EnumProtocol {
    /**
     * An unknown protocol
     */
    NONE,
    /**
     * The Smartapps V1 protocol
     */
    SMARTAPPS_V1,
    /**
     * The BTA 2 protocol
     */
    BTA2
}
