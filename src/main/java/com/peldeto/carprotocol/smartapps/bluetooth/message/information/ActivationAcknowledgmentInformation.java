package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The Activation Acknowledgment message data.
 * 
 */
public abstract class ActivationAcknowledgmentInformation {
    /** Activation Result size. */
    public static final short ACTIVATION_RESULT_SIZE = 2;

    /** Trip Count size. */
    public static final short TRIP_COUNT_SIZE = 2;

    /** Block size. */
    private static short blockSize = 0;

    /**
     * Returns the Activation Acknowledgment message data size.
     * 
     * @return - Block size (byte).
     */
    public static final short getBlockSize() {
        // Zero marks "not yet computed"; the sum is never zero, so it is computed once and later
        // calls return the cached value.
        if (blockSize == 0) {
            // 2 + 2 = 4 bytes: activation result, then trip count.
            blockSize = (short) (ACTIVATION_RESULT_SIZE + TRIP_COUNT_SIZE);
        }
        return blockSize;
    }

}
