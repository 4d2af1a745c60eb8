package com.obreno.cd2.careasyapps;

/**
 * Enum for Subscription type
 */
public enum CeaSubscriptionType {
    /**
     * 0x00
     */
    DEFAULT,
    /**
     * 0x01
     */
    PERIOD,
    /**
     * 0x02
     */
    TOLERANCE,
    /**
     * 0x03
     */
    JSON
}
