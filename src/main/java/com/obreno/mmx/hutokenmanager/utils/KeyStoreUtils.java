/*
 * Keeps an AES key in the Android keystore under a caller-chosen alias and uses it to turn strings
 * into Base64 ciphertext and back. createKeys must run for an alias before encryptData or
 * decryptData can use it, and isAliasExist lets a caller check this first. encryptData returns the
 * IV and the ciphertext, and decryptData needs both of them plus the same alias. Every call loads
 * the keystore again, so no state is kept between calls.
 */
package com.obreno.mmx.hutokenmanager.utils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.util.Pair;

import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Collections;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeyStoreUtils {
    public static final String TAG = "KeyStoreUtils";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    public KeyStoreUtils() {
    }

    public static void createKeys(Context context, String alias)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // The AndroidKeyStore provider keeps the key inside the keystore. The key returned by
        // generateKey is not used here because later calls look the key up by alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // purposes 3: encrypt and decrypt
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 3);
        String[] blockModes = new String[1];
        blockModes[0] = "GCM";
        KeyGenParameterSpec.Builder blockModeBuilder = builder.setBlockModes(blockModes);
        String[] paddings = new String[1];
        paddings[0] = "NoPadding";
        // The key allows only GCM with NoPadding, which matches TRANSFORMATION. A cipher using
        // another mode or padding would be rejected when it is initialised with this key.
        KeyGenParameterSpec.Builder paddingBuilder = blockModeBuilder.setEncryptionPaddings(paddings);
        KeyGenParameterSpec keyGenParameterSpec = paddingBuilder.build();
        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
    }

    public static boolean isAliasExist(String alias)
            throws KeyStoreException, NoSuchAlgorithmException, IOException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded before it is read. It takes no stream or
        // password, so null is passed.
        keyStore.load(null);
        // The match is on the exact string, so an alias that differs only in letter case returns
        // false.
        return Collections.list(keyStore.aliases()).contains(alias);
    }

    /**
     * Returns null, not a pair, when no key exists under the alias, so callers must check for null
     * before reading the IV or the data.
     */
    public static Pair<String, String> encryptData(String alias, String plainText) throws KeyStoreException,
            UnrecoverableEntryException, NoSuchAlgorithmException, InvalidKeyException, IOException,
            CertificateException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        SecretKey secretKey = getSecretKey(alias);
        if (secretKey == null) {
            Logger.get().d(KeyStoreUtils.class, TAG, "CreateView", "No key found under alias: " + alias);
            Logger.get().d(KeyStoreUtils.class, TAG, "CreateView", "Exiting signData()...");
            return null;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the keystore picks a fresh random one on
        // each call. It must be read back and kept.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // By default GCM appends a 128-bit tag to the ciphertext, so 5 bytes of UTF-8 text become
        // 21 encrypted bytes.
        byte[] encryptedBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT may insert line breaks. decryptData decodes with the
        // same flag.
        String ivBase64 = Base64.encodeToString(cipher.getIV(), Base64.DEFAULT);
        String encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        // first: IV, second: encrypted data
        return new Pair<>(ivBase64, encryptedBase64);
    }

    public static String decryptData(String alias, String encryptedData, String iv) throws NoSuchPaddingException,
            NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException,
            UnrecoverableEntryException, InvalidKeyException, BadPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        byte[] ivBytes = Base64.decode(iv, Base64.DEFAULT);
        // The 128 is the tag length in bits and must match the tag length used when encrypting. If
        // the IV, the ciphertext or the key does not match, doFinal fails the tag check and throws
        // a BadPaddingException subtype.
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(alias), gcmParameterSpec);
        byte[] encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        Charset charset = StandardCharsets.UTF_8;
        // UTF-8 here mirrors the encoding used in encryptData, so the original string comes back
        // unchanged.
        return new String(decryptedBytes, charset);
    }

    private static SecretKey getSecretKey(String alias) throws KeyStoreException, IOException, CertificateException,
            NoSuchAlgorithmException, UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // If the alias holds an entry that is not a secret key, this cast throws
        // ClassCastException.
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);
        // An alias with no entry gives a null entry, and this line turns that into a null key.
        SecretKey secretKey = secretKeyEntry == null ? null : secretKeyEntry.getSecretKey();
        if (secretKey == null) {
            Logger.get().d(KeyStoreUtils.class, TAG, "CreateView", "No key found under alias: " + alias);
            Logger.get().d(KeyStoreUtils.class, TAG, "CreateView", "Exiting signData()...");
            return null;
        }
        return secretKey;
    }
}
