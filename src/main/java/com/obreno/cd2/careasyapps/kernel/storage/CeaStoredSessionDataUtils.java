/*
 * Saves, reads and deletes encrypted copies of CeaStoredSessionData, one file per endpoint URI. A
 * file's name is the hex SHA-256 of the URI plus ".session". Its content is a 12-byte random IV
 * followed by the AES-GCM ciphertext and 128-bit tag of the session's JSON. key() makes the key on
 * the first save and reads it back from its file afterwards, so reading can succeed only after a
 * save. Failures are logged and reported as false or null.
 */
package com.obreno.cd2.careasyapps.kernel.storage;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one stored session per endpoint URI in a folder (the app's cache folder), each in its own
 * file, encrypted with AES-GCM under a key made on first use and kept in the same folder.
 */
public class CeaStoredSessionDataUtils {

    private static final String TAG = CeaStoredSessionDataUtils.class.getSimpleName();
    private static final String FOLDER = "cea_sessions";
    private static final String KEY_FILE = "session.key";
    private static final String FILE_SUFFIX = ".session";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final File folder;

    public CeaStoredSessionDataUtils(String cacheDirPath) {
        this.folder = new File(cacheDirPath, FOLDER);
    }

    public boolean isThereDataForAUri(String uri) {
        return fileFor(uri).isFile();
    }

    /**
     * Returns false when the folder cannot be made or any step fails. Files.write replaces an
     * existing file, so each URI keeps only its latest session.
     */
    public boolean encryptAndSaveCeaSessionData(CeaStoredSessionData data) {
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return false;
            }
            byte[] plain = data.toJson().toString().getBytes(StandardCharsets.UTF_8);
            byte[] iv = new byte[IV_LENGTH];
            // A new IV for each save, because GCM must not reuse an IV under the same key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain);
            // Layout: bytes 0 to 11 are the IV, and the rest is the ciphertext with the tag at its
            // end. readAndDecryptCeaSessionData splits at IV_LENGTH the same way.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            Files.write(fileFor(data.getEndpointUri()).toPath(), out);
            return true;
        } catch (GeneralSecurityException | IOException | JSONException e) {
            Log.d(TAG, "encryptAndSaveCeaSessionData: " + e);
            return false;
        }
    }

    /**
     * @return the session stored for the uri, or null when there is none or it cannot be read
     */
    public CeaStoredSessionData readAndDecryptCeaSessionData(String uri) {
        File file = fileFor(uri);
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] in = Files.readAllBytes(file.toPath());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Takes the IV from the first 12 bytes. A file shorter than that, a different key or
            // altered bytes make init or doFinal throw, and the catch then returns null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            CeaStoredSessionData data = CeaStoredSessionData.fromJson(new JSONObject(new String(plain, StandardCharsets.UTF_8)));
            // Hands out the data only when its stored endpoint equals the uri asked for.
            return uri.equals(data.getEndpointUri()) ? data : null;
        } catch (GeneralSecurityException | IOException | JSONException | RuntimeException e) {
            Log.d(TAG, "readAndDecryptCeaSessionData: " + e);
            return null;
        }
    }

    /**
     * A missing file is not an error; a failed delete is only logged.
     */
    public void clearStoredSessionData(String uri) {
        File file = fileFor(uri);
        if (file.isFile() && !file.delete()) {
            Log.d(TAG, "clearStoredSessionData: could not delete " + file);
        }
    }

    private File fileFor(String uri) {
        try {
            // Each digest byte becomes two lowercase hex digits, so 32 bytes give a 64-character
            // name; for example, byte 0x0a is written "0a".
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(uri.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(folder, name + FILE_SUFFIX);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first call writes a new 256-bit AES key to session.key and returns it. Later calls
     * rebuild the key from those bytes. The folder must already exist:
     * encryptAndSaveCeaSessionData makes it before calling here.
     */
    private SecretKey key() throws GeneralSecurityException, IOException {
        File keyFile = new File(folder, KEY_FILE);
        if (keyFile.isFile()) {
            return new SecretKeySpec(Files.readAllBytes(keyFile.toPath()), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        Files.write(keyFile.toPath(), key.getEncoded());
        return key;
    }
}
