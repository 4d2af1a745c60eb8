package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * Information for the incoming Activation Acknowledgment message.
 */
public abstract class ActivationAcknowledgmentInformation {

    /** Size of the activation result information in bytes. */
    public static final short ACTIVATION_RESULT_SIZE = 2;

    /** Size of the trip number in bytes. */
    public static final short TRIP_COUNT_SIZE = 2;

    /** Size of all fields together in bytes. */
    private static short blockSize;

    /**
     * Get the size of all fields together in bytes.
     *
     * @return size of the block of fields.
     */
    public static final short getBlockSize() {
        if (blockSize == 0) {
            blockSize = (short)(ACTIVATION_RESULT_SIZE + TRIP_COUNT_SIZE);
        }
        return blockSize;
    }
}
