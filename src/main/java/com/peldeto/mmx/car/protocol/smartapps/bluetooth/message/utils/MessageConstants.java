/*
 * Fixed protocol values: the numeric message identifiers, the 17-character VIN length, and
 * big-endian as the default byte order.
 */
package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.utils;

import java.nio.ByteOrder;

/**
 * Protocol constants for the Bluetooth messages.
 */
public abstract class MessageConstants {

    /**
     * Identifiers run from 0 to 6, and each request identifier is followed numerically by its
     * acknowledgement or response identifier.
     */
    public static final short MESSAGE_ID_ERROR_RESPONSE = 0;
    public static final short MESSAGE_ID_ACTIVATION = 1;
    public static final short MESSAGE_ID_ACTIVATION_ACK = 2;
    public static final short MESSAGE_ID_AUTH_REQUEST = 3;
    public static final short MESSAGE_ID_AUTH_RESPONSE = 4;
    public static final short MESSAGE_ID_TRIP_DATA = 5;
    public static final short MESSAGE_ID_TRIP_DATA_ACK = 6;

    public static final short VIN_SIZE = 17;

    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.BIG_ENDIAN;

    public static final int DELAY_REQUEST_ACKNOWLEDGMENT = 2000;

}
