package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.information;

/**
 * Information for the outgoing error response message.
 */
public abstract class ErrorResponseInformation {

    /** Size of the Error Code field in bytes. */
    public static final short ERROR_CODE_SIZE = 2;

    /** Size of all fields together in bytes. */
    private static short blockSize;

    /**
     * Get the size of all fields together in bytes.
     *
     * @return size of the block of fields.
     */
    public static final short getBlockSize() {
        if (blockSize == 0) {
            blockSize = ERROR_CODE_SIZE;
        }
        return blockSize;
    }

}
