package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * Information for the clear SmartApps messages.
 */
public abstract class ClearMessageInformation {

    /** Size of the Version field in bytes. */
    public static final short VERSION_SIZE = 2;

    /** Clear Message Start Marker Size in bytes. */
    public static final short CLEAR_START_MARKER_SIZE = 2;

    /** Size of the message ID in bytes. */
    public static final short MESSAGE_ID_SIZE = 2;

    /** Size of the Sequence field in bytes. */
    public static final short SEQUENCE_SIZE = 2;

    /** Size of the Length field in bytes. */
    public static final short LENGTH_SIZE = 2;

    /** Size of the Checksum in bytes. */
    public static final short CHECKSUM_SIZE = 1;

    /** Size of all fields together in bytes. */
    private static short blockSize;

    /**
     * Get the size of all fields together in bytes.
     *
     * @return size of the block of fields.
     */
    public static final short getBlockSize() {
        if (blockSize == 0) {
            blockSize = (short)(MESSAGE_ID_SIZE + VERSION_SIZE + SEQUENCE_SIZE + LENGTH_SIZE + CHECKSUM_SIZE + CLEAR_START_MARKER_SIZE);
        }
        return blockSize;
    }

}
