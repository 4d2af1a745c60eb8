package com.peldeto.carprotocol.smartapps.bluetooth.message.utils;

import java.nio.ByteOrder;

/**
 * Contains the constants related to the Protocol Liberary communication interface.<br>
 * These constants are used within the hand over messages.<br>
 * BESAVISED, these parameters are not supposed to be configured by the developer.
 * 
 */
public abstract class MessageConstants {

    /** ID to indicate that a negative response is actually send with an error code. */
    public static final short MESSAGE_ID_ERROR_RESPONSE = 0x0000;

    /** ID of Message containing the Definition of the user's vehicle. */
    public static final short MESSAGE_ID_ACTIVATION = 0x0001;

    /** ID of Message containing the acknowledgment for activation */
    public static final short MESSAGE_ID_ACTIVATION_ACK = 0x0002;

    /** ID of Message for request for authentication data */
    public static final short MESSAGE_ID_AUTH_REQUEST = 0x0003;

    /** ID of Message for response to authentication request */
    public static final short MESSAGE_ID_AUTH_RESPONSE = 0x0004;

    /** ID of Message for providing trip related data */
    public static final short MESSAGE_ID_TRIP_DATA = 0x0005;

    /** ID of Message containing the acknowledgment for trip data */
    public static final short MESSAGE_ID_TRIP_DATA_ACK = 0x0006;

    /** Duration in ms to wait for BTEL answer before considering that connection is lost. **/
    public static final int DELAY_REQUEST_ACKNOWLEDGMENT = 2000;

    /** Max size of VIN. */
    public static final short VIN_SIZE = 17;
    
    /** Byte order used for message. */
    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.BIG_ENDIAN;

}
