package com.peldeto.carprotocol.smartapps.bluetooth.message.encryption;

/**
 * An exception thrown in case of encryption failure.
 * 
 */
public class EncryptionException extends Exception {

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;

}
