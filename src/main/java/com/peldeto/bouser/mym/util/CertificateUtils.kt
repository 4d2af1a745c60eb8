/*
 * Loads a PKCS12 keystore from the app's assets and turns it into TLS building blocks: a
 * client-authenticating socket factory, the first entry's private key or X.509 certificate, or a
 * trust manager. Each function opens and loads the keystore itself, so they share no state and can
 * be called in any order. Every function logs and returns null when the asset is missing; other
 * failures differ per function.
 */
package com.peldeto.bouser.mym.util

import android.content.Context
import android.util.Log

import java.io.FileNotFoundException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Arrays

import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Builds a TLS context that presents the keystore's key as client credentials and installs it as
 * the process-wide default SSLContext, so later code using the default picks it up. Exceptions
 * other than FileNotFoundException propagate to the caller.
 */
fun getSSLFactoryFromPFX(context: Context, certificateFileName: String): SSLSocketFactory? {
    try {
        val keystore = KeyStore.getInstance("PKCS12")

        val streamCerts = context.assets.open(certificateFileName)
        streamCerts.use { keystore.load(it, "".toCharArray()) }

        val keyManagers: Array<KeyManager>
        val factoryKM = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        factoryKM.init(keystore, "".toCharArray())
        keyManagers = factoryKM.keyManagers

        val sc = SSLContext.getInstance("TLS")

        // A null trust manager array makes the context fall back to the platform's default trust
        // managers for checking the server.
        sc.init(keyManagers, null, SecureRandom())

        SSLContext.setDefault(sc)
        return sc.socketFactory
    } catch (e: FileNotFoundException) {
        Log.e("FileNotFoundException", "Class: CertificateUtils Method: getSSLFactoryFromPFX failed: $e")
    }
    return null
}

fun getPrivateKeyFromPFX(context: Context, certificateFileName: String): PrivateKey? {
    try {
        val keystore = KeyStore.getInstance("PKCS12")
        val streamCerts = context.assets.open(certificateFileName)
        streamCerts.use { keystore.load(it, "".toCharArray()) }
        // Only the first alias is used; an empty keystore makes nextElement throw, which the
        // generic catch below turns into null.
        val alias = keystore.aliases().nextElement() as String
        val key = keystore.getKey(alias, "".toCharArray())
        if (key is PrivateKey) {
            return key
        }
    } catch (e: FileNotFoundException) {
        Log.e("FileNotFoundException", "Class: CertificateUtils Method: getPrivateKeyFromPFX failed: $e")
    } catch (e: Exception) {
        Log.e("Exception", "Class: CertificateUtils Method: getSSLFactoryFromPFX failed: $e")
    }
    return null
}

fun getCertificateFromPFX(context: Context, certificateFileName: String): X509Certificate? {
    try {
        val keystore = KeyStore.getInstance("PKCS12")
        val streamCerts = context.assets.open(certificateFileName)
        streamCerts.use { keystore.load(it, "".toCharArray()) }
        // Here that exception is not caught and reaches the caller; the certificate is returned
        // only when the alias holds a private key.
        val alias = keystore.aliases().nextElement() as String
        val key = keystore.getKey(alias, "".toCharArray())
        if (key is PrivateKey) {
            return keystore.getCertificate(alias) as X509Certificate
        }
    } catch (e: FileNotFoundException) {
        Log.e("FileNotFoundException", "Class: CertificateUtils Method: getCertificateFromPFX failed: $e")
    }
    return null
}

fun getTrustManagerFromPFX(context: Context, certificateFileName: String): X509TrustManager? {
    try {
        val keystore = KeyStore.getInstance("PKCS12")

        val streamCerts = context.assets.open(certificateFileName)
        streamCerts.use { keystore.load(it, "".toCharArray()) }

        val trustManagerFactory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keystore)
        val trustManagers = trustManagerFactory.trustManagers
        // Requires exactly one X509TrustManager; the IllegalStateException is not among the caught
        // types and propagates.
        if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
        }

        return trustManagers[0] as X509TrustManager

    } catch (e: KeyStoreException) {
        Log.e("KeyStoreException", "Class: CertificateUtils Method: getCertificateFromPFX failed: $e")
    } catch (e: FileNotFoundException) {
        Log.e("FileNotFoundException", "Class: CertificateUtils Method: getCertificateFromPFX failed: $e")
    }
    return null
}
