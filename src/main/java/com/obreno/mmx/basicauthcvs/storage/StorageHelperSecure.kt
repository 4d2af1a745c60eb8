/*
 * Stores byte arrays in a private SharedPreferences file as Base64 text. Each value is encrypted
 * with the public key of the certificate held under one keystore alias and decrypted with the
 * private key stored under that alias. init must run first: it opens the preferences file and
 * returns at once if the alias already has a public key; otherwise it generates a key pair under
 * the alias and logs whether the key sits in secure hardware. setData and getData reopen the
 * keystore on every call and pass data through the companion's encrypt and decrypt helpers. remove
 * and isExistKey touch only the preferences.
 */
package com.obreno.mmx.basicauthcvs.storage

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Each instance is bound to one alias; instances built with the same alias share one keystore
 * entry, and a failure in any of them can delete it.
 */
class StorageHelperSecure
/**
 * Constructor will create instance of current class
 *
 * @param alias - alias pointed to KeyStore
 */
    (private val alias: String) : StorageHelper {

    // Null until init runs; every data method dereferences it with !!, so calling one before init
    // throws NullPointerException.
    private var preferences: SharedPreferences? = null

    /**
     * Initialization method must be invoked before using instance object
     *
     * @param context  - current context
     * @param filename - name of preferences which we will used our data
     */

    override fun init(context: Context, filename: String): Boolean {
        // Assigned before any keystore work, so the preferences are usable even when init later
        // returns false.
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val keyStore: KeyStore
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            // The AndroidKeyStore provider has to be loaded, here with a null parameter, before
            // entries can be read.
            keyStore.load(null)

            // With no certificate under the alias, control leaves the try and goes on to key
            // generation.
            if (keyStore.getCertificate(alias) == null) {

            } else {

                val key = keyStore.getCertificate(alias).publicKey

                // An existing public key means the pair is already present, so init returns true
                // without generating a new one.
                if (key != null) {
                    return true
                }
            }
        } catch (exception: Exception) {
            // Any failure while opening or loading the keystore returns false before generation;
            // the early return is also why keyStore is surely assigned when the code below uses
            // it.
            return false
        }

        // create the keys if necessary
        val builder = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_DECRYPT
        )
            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        // The spec fixes the alias, the decrypt purpose, the digests and the padding that the
        // keystore records for the generated key.
        val encryptionSpec = builder.build()

        try {
            val kpGenerator =
                KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            kpGenerator.initialize(encryptionSpec)
            // The provider stores the generated pair under the alias itself, so the returned pair
            // is discarded and later calls look the key up by alias.
            kpGenerator.generateKeyPair()
        } catch (e: NoSuchAlgorithmException) {
            try {
                // On a failed generation, any entry under the alias is deleted so a later init
                // starts over. A failing delete also returns false, so both paths end alike.
                // Exception types not caught here leave init by throwing.
                keyStore.deleteEntry(alias)
            } catch (e1: Exception) {
                e1.printStackTrace()
                return false
            }

            return false
        } catch (e: InvalidAlgorithmParameterException) {
            try {
                keyStore.deleteEntry(alias)
            } catch (e1: Exception) {
                e1.printStackTrace()
                return false
            }

            return false
        } catch (e: NoSuchProviderException) {
            try {
                keyStore.deleteEntry(alias)
            } catch (e1: Exception) {
                e1.printStackTrace()
                return false
            }

            return false
        }

        try {
            // If no key is found, the cast throws, and that exception is not among those caught
            // below.
            val decryptionKey = keyStore.getKey(alias, null) as PrivateKey
            val factory = KeyFactory.getInstance(decryptionKey.algorithm, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            val keyInfo = factory.getKeySpec(decryptionKey, KeyInfo::class.java)
            // isInsideSecureHardware reports whether the key material is held in secure hardware.
            // It is only logged, and the failures printed below do not change init's result.
            val securityLevel: Boolean = keyInfo.isInsideSecureHardware
            Log.d(LOG_TAG, "Hardware-Backed Keystore Supported: $securityLevel")
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnrecoverableKeyException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
        }

        return true
    }

    /**
     * Save binary data in SharedPreferences in encrypted way
     *
     * @param key  - binary data object key
     * @param data - binary data object that need to be encrypted
     */
    override fun setData(key: String, data: ByteArray) {
        // Nullable so a catch block can tell whether getInstance succeeded; when it did not,
        // keyStore?.deleteEntry does nothing.
        var keyStore: KeyStore? = null

        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            keyStore!!.load(null)


            if (keyStore.getCertificate(alias) == null) {
                // Without a certificate nothing is saved, and the caller gets no signal because
                // the method returns Unit.
                return
            } else {
                val encryptionKey = keyStore.getCertificate(alias).publicKey

                if (encryptionKey == null) {
                    Log.d(LOG_TAG, "Error: Public key was not found in Keystore")
                    return
                }

                // The Base64 result is stored under the caller's key and replaces any earlier
                // value under that key.
                val encryptedData = encrypt(encryptionKey, data)

                val edit = preferences!!.edit()
                edit.putString(key, encryptedData)
                // apply writes to disk in the background but updates the in-memory map at once, so
                // an immediate getData sees the new value.
                edit.apply()
            }

        } catch (exception: NoSuchAlgorithmException) {
            // Each listed failure deletes the alias entry. Afterwards getData returns null for
            // every stored value and setData saves nothing until init makes a new pair, whose key
            // cannot decrypt values written under the old one. Exceptions of other types
            // propagate.
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: InvalidKeyException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: NoSuchPaddingException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: IllegalBlockSizeException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: BadPaddingException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: NoSuchProviderException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: InvalidKeySpecException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: KeyStoreException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: CertificateException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: IOException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Read encrypted binary data from SharedPreferences
     *
     * @param key object key
     * @return decrypted binary data
     */
    override fun getData(key: String): ByteArray? {
        var keyStore: KeyStore? = null
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            keyStore!!.load(null)
            // If no private key is held under the alias, the method returns null without reading
            // the preferences.
            val decryptionKey = keyStore.getKey(alias, null) as? PrivateKey ?: return null

            // A missing preference gives a null string, and decrypt turns that into null without
            // any cipher work.
            return decrypt(decryptionKey, preferences!!.getString(key, null))
        } catch (exception: KeyStoreException) {
            // As in setData, the listed failures other than BadPaddingException delete the alias
            // entry, and every one falls through to return null. The caller cannot tell this apart
            // from an absent key.
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: NoSuchAlgorithmException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: CertificateException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: IOException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: UnrecoverableEntryException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: InvalidKeyException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: NoSuchPaddingException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: IllegalBlockSizeException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (exception: BadPaddingException) {
            // A single value that fails to decrypt leaves the key in place, so other values stay
            // readable.
            Log.e(LOG_TAG, "Error: stored value could not be decrypted", exception)

        } catch (exception: NoSuchProviderException) {
            try {
                keyStore?.deleteEntry(alias)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Reached only after one of the caught exceptions.
        return null
    }

    /**
     * Remove existing data from SharedPreferences
     *
     * @param key of object to be removed
     */
    override fun remove(key: String) {
        // Only the preferences entry is removed; the keystore key stays and keeps decrypting other
        // values.
        val edit = preferences!!.edit()
        edit.remove(key)
        edit.apply()
    }

    /**
     * @param key - key in the storage
     * @return if storage has this key
     */
    override fun isExistKey(key: String): Boolean {
        // Reports only whether a string is stored under the key, not whether it can still be
        // decrypted.
        return preferences!!.contains(key)
    }

    companion object {

        private val LOG_TAG = StorageHelperSecure::class.java.simpleName
        /**
         * The same provider name is used for opening the keystore, generating keys and looking up
         * the key factory.
         */
        private const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val KEY_ALGORITHM_RSA = KeyProperties.KEY_ALGORITHM_AES
        /**
         * encrypt and decrypt both use this transformation, so changing it leaves values that were
         * already stored unreadable.
         */
        private const val CIPHER_AES = "AES/CBC/PKCS7Padding"

        /**
         * Encrypt binary data using PublicKey
         *
         * @param encryptionKey - public key object need to encrypt data
         * @param data      - binary data for encrypting
         * @return encrypted binary data
         */
        @Throws(
            NoSuchAlgorithmException::class,
            NoSuchPaddingException::class,
            InvalidKeyException::class,
            IllegalBlockSizeException::class,
            BadPaddingException::class,
            NoSuchProviderException::class,
            InvalidKeySpecException::class
        )
        private fun encrypt(encryptionKey: PublicKey, data: ByteArray): String {
            // A new Cipher is made on each call because Cipher instances hold state and must not
            // be shared between threads.
            val cipher = Cipher.getInstance(CIPHER_AES)
            cipher.init(Cipher.ENCRYPT_MODE, encryptionKey)
            // Base64.DEFAULT breaks the output into lines, and decrypt uses the same flag, which
            // accepts those line breaks.
            return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT)
        }

        /**
         * Decrypt binary data using PrivateKey
         *
         * @param decryptionKey - encrypted object associated with KeyStore
         * @param encryptedData     - encrypted binary data
         * @return decrypted binary data or null if there is no stored data
         */
        @Throws(
            NoSuchAlgorithmException::class,
            NoSuchPaddingException::class,
            InvalidKeyException::class,
            IllegalBlockSizeException::class,
            BadPaddingException::class,
            NoSuchProviderException::class
        )
        private fun decrypt(decryptionKey: PrivateKey, encryptedData: String?): ByteArray? {

            // A null string means nothing is stored under the key, so the method returns null
            // without raising an exception.
            if (encryptedData == null) {
                return null
            } else {
                // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
                // getData does not catch.
                val binaryEncryptedData = Base64.decode(encryptedData, Base64.DEFAULT)
                val cipher = Cipher.getInstance(CIPHER_AES)
                cipher.init(Cipher.DECRYPT_MODE, decryptionKey)
                // doFinal processes the whole ciphertext in one step and returns the original
                // bytes that setData was given.
                return cipher.doFinal(binaryEncryptedData)
            }
        }
    }
}
