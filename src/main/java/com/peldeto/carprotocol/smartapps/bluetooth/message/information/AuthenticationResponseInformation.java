package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The Authentication Response message data.
 * 
 */
public abstract class AuthenticationResponseInformation {
	/** Signed Challenge size. */
	public static final short SIGNED_CHALLENGE_SIZE = 32;

	/** Block size. */
	private static short blockSize = 0;

	/**
	 * Returns the Authentication Response message data size.
	 * 
	 * @return - Block size (byte).
	 */
	public static final short getBlockSize() {
		// Zero means not yet computed; every caller gets the same fixed value.
		if (blockSize == 0) {
			// Fixed at 49 bytes, not derived from the signed challenge size.
			blockSize = 49;
		}
		return blockSize;
	}

}
