package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * SmartApp Information.
 */
public abstract class SmartAppMessageInformation {

    /** Unencrypted Message Start Marker Size in bytes. */
    public static final short START_MARKER_SIZE = 2;

    /** Length Size in bytes. */
    public static final short LENGTH_SIZE = 2;

    /** Checksum Size in bytes. */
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
            blockSize = (short)(START_MARKER_SIZE + LENGTH_SIZE + CHECKSUM_SIZE);
        }
        return blockSize;
    }

}
