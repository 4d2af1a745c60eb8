package com.peldeto.carprotocol.smartapps.bluetooth.message.encryption;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Manager of the keys of an encrypted SmartApps session: it derives the message and challenge keys
 * from the car's VIN and signs the head unit's challenge with the challenge key.
 */
public final class EncryptionManager {

    /** AES transformation used by all ciphers of the manager. */
    public static final String CRYPT_AES_ECB_NO_PADDING = "AES/ECB/NoPadding";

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

    /**
     * Encrypt the challenge with the challenge key.
     *
     * @param challenge
     *            The challenge to encrypt (a multiple of 16 bytes).
     * @return The encrypted challenge, the challenge as is when encryption is off, or null if the
     *         encryption failed.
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
                Log.e("SMARTAPPALTRAN", "Error when encrypting the challenge.", e);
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
     * @return 1, or -9 when the VIN is not 17 bytes long.
     */
    public int generateKeys(final byte[] vin) {
        this.keyMessage = new byte[KEY_SIZE];
        this.keyChallenge = new byte[KEY_SIZE];

        int result;

        if (vin.length != 17) {
            result = -9;
        }
        else {
            for (int index = 0; index < KEY_SIZE; ++index) {
                // Indexes are taken as "16 - (i % 8)".
                final int byteVin1 = vin[KEY_SIZE - index % VIN_MODULO_VALUE];
                // "%" has precedence over "+".
                final int byteVin2 = vin[KEY_SIZE - (index + 1) % VIN_MODULO_VALUE];
                final int factor = (byteVin1 + byteVin2 % KEY_MODULO_VALUE);

                this.keyMessage[index] = (byte) (factor ^ KEYS[index + IDX_ENCRYPTION_KEY]);
                this.keyChallenge[index] = (byte) (factor ^ KEYS[index + IDX_CHALLENGE_KEY]);
            }

            result = 1;
        }

        return result;
    }
}
