package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.encryption;

/**
 * Custom {@link Exception} that implements {@link Exception} for the encryption module.
 */
public class EncryptionException extends Exception {

    private static final long serialVersionUID = 1L;
}
