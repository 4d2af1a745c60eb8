package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The Trip Data Acknowledgment message data.
 * 
 */
public abstract class TripDataAcknowledgmentInformation {
	/** Acknowledgment size. */
	public static final short ACKNOWLEDGMENT_SIZE = 2;

	/** Block size. */
	private static short blockSize = 0;

	/**
	 * Returns the Trip Data Acknowledgment message data size.
	 * 
	 * @return - Block size (byte).
	 */
	public static final short getBlockSize() {
		// Zero marks "not yet computed"; concurrent first calls just store the same constant.
		if (blockSize == 0) {
			// One 2-byte acknowledgment field.
			blockSize = ACKNOWLEDGMENT_SIZE;
		}
		return blockSize;
	}

}
