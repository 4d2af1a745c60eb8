package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The Authentication Request message data.
 * 
 */
public abstract class AuthenticationRequestInformation {
	/** Service Status size. */
	public static final short SERVICE_STATUS_SIZE = 2;
	/** SMEGI size. */
	public static final short SMEGI = 16;
	/** NAC size. */
	public static final short NAC = 32;
	/** Challenge size. */
	public static final short CHALLENGE_SIZE = 32;
	/** BTEL Type size. */
	public static final short BTEL_TYPE_SIZE = 2;
	/** RCC size. */
	public static final short RCC = 48;

	/** Block size. */
	private static short blockSize = 0;

	/**
	 * Returns the Authentication Request message data size.
	 * 
	 * @return - Block size (byte).
	 */
	public static final short getBlockSize() {
		// The cached value is only set when zero; any first caller computes the same constant, so
		// ordering between calls does not matter.
		if (blockSize == 0) {
			// 2 + 2 + 32 = 36 bytes; SMEGI, NAC and RCC sizes are not part of this sum.
			blockSize = (short) (SERVICE_STATUS_SIZE + BTEL_TYPE_SIZE + CHALLENGE_SIZE);
		}
		return blockSize;
	}

}
