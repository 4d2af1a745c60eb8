package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * Information for the incoming Trip Data Acknowledgment message.
 */
public abstract class TripDataAcknowledgmentInformation {

    /** Size of the acknowledgment in bytes. */
    public static final short ACKNOWLEDGMENT_SIZE = 2;

    /** Size of all fields together in bytes. */
    private static short blockSize;

    /**
     * Get the size of all fields together in bytes.
     *
     * @return size of the block of fields.
     */
    public static final short getBlockSize() {
        if (blockSize == 0) {
            blockSize = ACKNOWLEDGMENT_SIZE;
        }
        return blockSize;
    }
}
