package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * Information for the outgoing Authentication Response message.
 */
public abstract class AuthenticationResponseInformation {

    /** Size of the Signed Challenge in bytes. */
    public static final short SIGNED_CHALLENGE_SIZE = 32;

    /** Size of all fields together in bytes. */
    private static short blockSize;

    /**
     * Get the size of all fields together in bytes.
     *
     * @return size of the block of fields.
     */
    public static final short getBlockSize() {
        if (blockSize == 0) {
            blockSize = 49;
        }
        return blockSize;
    }

}
