package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The SmartApp Message data.
 * 
 */
public abstract class SmartAppMessageInformation {
	/** Start marker size. */
	public static final short START_MARKER_SIZE = 2;
	/** Length size. */
	public static final short LENGTH_SIZE = 2;
	/** Checksum size. */
	public static final short CHECKSUM_SIZE = 1;

	/** Block size. */
	private static short blockSize = 0;

	/**
	 * Returns the SmartApp Message data size.
	 * 
	 * @return - Block size (byte).
	 */
	public static final short getBlockSize() {
		// Zero is the "not yet computed" marker; the positive sum means it is only computed until
		// first stored.
		if (blockSize == 0) {
			// 2 + 2 + 1 = 5 bytes: start marker, length and a 1-byte checksum.
			blockSize = (short) (START_MARKER_SIZE + LENGTH_SIZE + CHECKSUM_SIZE);
		}
		return blockSize;
	}

}
