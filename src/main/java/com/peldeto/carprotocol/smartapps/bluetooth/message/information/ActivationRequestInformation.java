package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The Activation Request message data.
 * 
 */
public abstract class ActivationRequestInformation {
    /** Activation Request size. */
    public static final short ACTIVATION_REQUEST_SIZE = 2;

    /** Block size. */
    private static short blockSize = 0;

    /**
     * Returns the Activation Request message data size.
     * 
     * @return - Block size (byte).
     */
    public static final short getBlockSize() {
        // Zero is the "not yet computed" marker; the size is constant, so concurrent first calls
        // store the same value.
        if (blockSize == 0) {
            // A single 2-byte field, so the block is 2 bytes.
            blockSize = ACTIVATION_REQUEST_SIZE;
        }
        return blockSize;
    }

}
