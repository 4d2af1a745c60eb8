/*
 * Supplies a private key and an X.509 certificate, both read from a PFX container.
 */
package com.base.data.datasources

import java.security.PrivateKey
import java.security.cert.X509Certificate

interface WebViewCertificatesDataSource {

    fun getPrivateKeyFromPFX(): PrivateKey

    fun getCertificateFromPFX(): X509Certificate
}
