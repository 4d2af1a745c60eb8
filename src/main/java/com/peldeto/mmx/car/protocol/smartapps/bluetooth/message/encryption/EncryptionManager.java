package com.peldeto.mmx.car.protocol.smartapps.bluetooth.message.encryption;

import com.peldeto.mmx.car.protocol.smartapps.util.LoggerExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Manager to encrypt/decrypt the data.
 */
public final class EncryptionManager {

    /** AES transformation used by all ciphers of the manager. */
    public static final String CRYPT_AES_ECB_NO_PADDING = "AES/ECB/NoPadding";

    /** Size of the AES algorithm block size (128 bits). */
    private static final short AES_BLOCK_SIZE = 16;

    /** Modulo value for the 1st specific key calculation. */
    private static final byte VIN_MODULO_VALUE = 8;

    /** Modulo value for the 2nd specific key calculation. */
    private static final short KEY_MODULO_VALUE = 10;

    /** KEY_LEN = block size of the AES algorithm (in bytes). */
    private static final short KEY_SIZE = 16;

    /** Index of the external key which is used for encryption. */
    private static final int IDX_ENCRYPTION_KEY = 17;

    /** Index of the external key which is used for Challenge. */
    private static final int IDX_CHALLENGE_KEY = 65;

    /** External provided keys (81 bytes, to be filled in with the provided values). */
    private static final byte[] KEYS = new byte[81];

    /** EncryptionManager reference to the single instance. */
    private static EncryptionManager instance = null;

    /** Verify if the session is encrypted or not. */
    private boolean isEnable;

    /** Key use to decrypt the request and encrypt the response. */
    private byte[] keyMessage;

    /** Key used to encrypt and decrypt the challenge. */
    private byte[] keyChallenge;

    /** Store the current VIN. */
    private byte[] currentVin = null;

    /**
     * Get the single instance of the EncryptionManager (singleton).
     * 
     * @return the instance.
     */
    public static EncryptionManager getInstance() {
        if (instance == null) {
            instance = new EncryptionManager();
        }
        return instance;
    }

    private EncryptionManager() {
        isEnable = true;
    }

    public byte[] getKeyMessage() {
        return keyMessage;
    }

    /**
     * Encrypt a message (read-only) using the current message key stored in the manager.
     * <p>
     * The message is always extended with 0-padding up to the next multiple of 128 bits (AES block size).
     * </p>
     * @param message The message to encrypt that will not be modified.
     * @return The encrypted message or null if the encryption failed.
     */
    public byte[] encrypt(final byte[] message) {
        byte[] result;

        // log the message to encrypt
        StringBuilder mess = new StringBuilder();
        mess.append("{");
        for (byte b : message) {
            mess.append(b + ",");
        }
        LoggerExtensionsKt.debug(this, "encrypt", "message to encrypt: " + mess.append("}").toString());

        // calculate padding to be added
        int length = message.length + (AES_BLOCK_SIZE - message.length % AES_BLOCK_SIZE);
        // create the padded message
        result = new byte[length];
        System.arraycopy(message, 0, result, 0, message.length);

        // If the system is not encrypted or VIN not initialized,
        // return the padded message without encryption.
        if (isEnable && currentVin != null) {
            final SecretKeySpec key = new SecretKeySpec(this.keyMessage, "AES");

            try {
                final Cipher cipher = Cipher.getInstance(CRYPT_AES_ECB_NO_PADDING);
                cipher.init(Cipher.ENCRYPT_MODE, key);

                result = cipher.doFinal(result);
            }
            catch (final Exception e) {
                LoggerExtensionsKt.error("encrypt", "Error when encrypting message.", e);
                result = null;
            }
        }

        return result;
    }

    /**
     * Decrypt the message (read-only) using the current message key stored in the manager.
     * 
     * @param message
     *            The message to decrypt that will not be modified.
     * @return The decrypted message.
     * @throws EncryptionException
     *             the encryption exception
     */
    public byte[] decrypt(final byte[] message) throws EncryptionException {
        byte[] result;

        // If the system is enable, handle the encryption or send back the message 'as is'.
        if (isEnable) {
            if (currentVin == null) {
                throw new EncryptionException();
            }

            final SecretKeySpec key = new SecretKeySpec(this.keyMessage, "AES");
            try {
                final Cipher cipher = Cipher.getInstance(CRYPT_AES_ECB_NO_PADDING);
                cipher.init(Cipher.DECRYPT_MODE, key);
                result = cipher.doFinal(message);
            }
            catch (final Exception e) {
                throw new EncryptionException();
            }
        }
        else {
            result = message;
        }

        if (result != null) {
            StringBuilder mess = new StringBuilder();
            mess.append("{");
            for (byte b : result) {
                mess.append(b);
                mess.append(",");
            }
            LoggerExtensionsKt.debug(this, "decrypt", "decrypted message = " + mess.append("}").toString());
        }
        else {
            LoggerExtensionsKt.debug(this, "decrypt", "No message decrypted");
        }
        return result;
    }

    public byte[] getKeyChallenge() {
        return keyChallenge;
    }

    /**
     * Encrypt the challenge with a given key.
     * 
     * @param challenge
     *            The challenge to encrypt.
     * @return The encrypted challenge or null if the encryption failed.
     */
    public byte[] encryptChallenge(final byte[] challenge) {
        byte[] result = challenge;

        if (isEnable) {
            final SecretKeySpec key = new SecretKeySpec(keyChallenge, "AES");

            try {
                final Cipher cipher = Cipher.getInstance(CRYPT_AES_ECB_NO_PADDING);

                cipher.init(Cipher.ENCRYPT_MODE, key);
                result = cipher.doFinal(result);
            }
            catch (final Exception e) {
                Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "encryptChallenge",
                    "Error when encrypting the challenge.", e);
                result = null;
            }
        }

        return result;
    }

    /**
     * Decrypt the signed challenge using a key.
     * 
     * @param challenge
     *            Signed challenge msg.
     * @return The decrypted challenge or null if the decryption failed.
     */
    public byte[] decryptChallenge(final byte[] challenge) {
        byte[] result = challenge;

        if (isEnable) {
            final SecretKeySpec key = new SecretKeySpec(keyChallenge, "AES");

            try {
                final Cipher cipher = Cipher.getInstance(CRYPT_AES_ECB_NO_PADDING);
                cipher.init(Cipher.DECRYPT_MODE, key);
                result = cipher.doFinal(result);
            }
            catch (final Exception e) {
                Logger.get().e(this.getClass(), "SMARTAPPALTRAN", "decryptChallenge",
                    "Error when decrypting the challenge.", e);
                result = null;
            }
        }

        return result;

    }

    /**
     * Allows enabling and disabling the encryption module.
     * 
     * @param status
     *            The new status of the encryption module.
     */
    public void setEnable(final boolean status) {
        this.isEnable = status;
    }

    /**
     * Generate a new key for challenge signature and message encryption.
     * 
     * @param vin Vehicle Identification Number (must not be null).
     * @return The return code.
     */
    public int generateKeys(final byte[] vin) {
        currentVin = vin;

        this.keyMessage = new byte[KEY_SIZE];
        this.keyChallenge = new byte[KEY_SIZE];

        int result;

        if (vin.length != 17) {
            currentVin = null;
            result = -9;
        }
        else {
            if (vin.length >= KEY_SIZE) {
                for (int index = 0; index < KEY_SIZE; ++index) {
                    // Indexes are taken as "16 - (i % 8)".
                    final int byteVin1 = vin[KEY_SIZE - index % VIN_MODULO_VALUE];
                    // "%" has precedence over "+".
                    final int byteVin2 = vin[KEY_SIZE - (index + 1) % VIN_MODULO_VALUE];
                    final int factor = (byteVin1 + byteVin2 % KEY_MODULO_VALUE);

                    this.keyMessage[index] = (byte) (factor ^ KEYS[index + IDX_ENCRYPTION_KEY]);
                    this.keyChallenge[index] = (byte) (factor ^ KEYS[index + IDX_CHALLENGE_KEY]);
                }
            }

            result = 1;
        }

        return result;
    }
}
