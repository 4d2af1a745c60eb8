package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * Information for the incoming Authentication Request message.
 */
public abstract class AuthenticationRequestInformation {

    /** NAC size in bytes. */
    public static final short NAC = 32;

    /** SMEGI size in byte (4 bits per digit). */
    public static final short SMEGI = 16;

    /** Challenge size in bytes. */
    public static final short CHALLENGE_SIZE = 32;

    /** Service Status size in bytes. */
    public static final short SERVICE_STATUS_SIZE = 2;

    /** BTEL type size in bytes. */
    public static final short BTEL_TYPE_SIZE = 2;

    /** RCC size in bytes. */
    public static final short RCC = 48;

    /** Size of all fields together in bytes. */
    private static short blockSize;

    /**
     * Get the size of the challenge, service status and BTEL type fields together in bytes.
     *
     * @return size of the block of fields.
     */
    public static final short getBlockSize() {
        if (blockSize == 0) {
            blockSize = (short)(CHALLENGE_SIZE + SERVICE_STATUS_SIZE + BTEL_TYPE_SIZE);
        }
        return blockSize;
    }

}
