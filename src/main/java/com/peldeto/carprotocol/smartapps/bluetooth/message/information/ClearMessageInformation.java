package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The Clear Message data.
 * 
 */
public abstract class ClearMessageInformation {
	/** Start marker size. */
	public static final short CLEAR_START_MARKER_SIZE = 2;

	/** Version value size. */
	public static final short VERSION_SIZE = 2;
	/** Sequence size. */
	public static final short SEQUENCE_SIZE = 2;
	/** Message Id size. */
	public static final short MESSAGE_ID_SIZE = 2;
	/** Length size. */
	public static final short LENGTH_SIZE = 2;
	/** Checksum size. */
	public static final short CHECKSUM_SIZE = 1;

	/** Block size. */
	private static short blockSize = 0;

	/**
	 * Returns the Clear Message data size.
	 * 
	 * @return - Block size (byte).
	 */
	public static final short getBlockSize() {
		// Zero is the "not yet computed" marker; since the sum is positive, the computation runs
		// at most once per caller race.
		if (blockSize == 0) {
			// 2 + 2 + 2 + 2 + 2 + 1 = 11 bytes of framing: start marker, version, sequence,
			// message id, length and a 1-byte checksum.
			blockSize = (short) (CLEAR_START_MARKER_SIZE + VERSION_SIZE + SEQUENCE_SIZE + MESSAGE_ID_SIZE
					+ LENGTH_SIZE + CHECKSUM_SIZE);
		}
		return blockSize;
	}

}
