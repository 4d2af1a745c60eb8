package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * Information for the outgoing Activation Request message.
 */
public abstract class ActivationRequestInformation {

    /** Size of the activation data in bytes. */
    public static final short ACTIVATION_REQUEST_SIZE = 2;

    /** Size of all fields together in bytes. */
    private static short blockSize;

    /**
     * Get the size of all fields together in bytes.
     *
     * @return size of the block of fields.
     */
    public static final short getBlockSize() {
        if (blockSize == 0) {
            blockSize = ACTIVATION_REQUEST_SIZE;
        }
        return blockSize;
    }
}
