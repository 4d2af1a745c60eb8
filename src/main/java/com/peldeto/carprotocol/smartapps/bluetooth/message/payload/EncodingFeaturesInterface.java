package com.peldeto.carprotocol.smartapps.bluetooth.message.payload;

/**
 * Implemented by every payload message so callers can get wire bytes without knowing the concrete
 * message type.
 */
public interface EncodingFeaturesInterface {
	/**
	 * Converts this message into data payload
	 * @return Payload data array, ready to be chunked or send
	 */
	public abstract byte[] encode();
}
