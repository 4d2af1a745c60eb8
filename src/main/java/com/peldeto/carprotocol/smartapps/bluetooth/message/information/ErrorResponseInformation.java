package com.peldeto.carprotocol.smartapps.bluetooth.message.information;

/**
 * The Error Response message data.
 * 
 */
public abstract class ErrorResponseInformation {
	/** Error Code size. */
	public static final short ERROR_CODE_SIZE = 2;

	/** Block size. */
	private static short blockSize = 0;

	/**
	 * Returns the Error Response message data size.
	 * 
	 * @return - Block size (byte).
	 */
	public static final short getBlockSize() {
		// Zero marks "not yet computed"; the result is the same constant on every call.
		if (blockSize == 0) {
			// One 2-byte error code.
			blockSize = ERROR_CODE_SIZE;
		}
		return blockSize;
	}

}
