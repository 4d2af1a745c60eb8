/*
 * Exposes a certificate and a private key, each nullable.
 */
package com.base.domain.repository

import java.security.PrivateKey
import java.security.cert.X509Certificate

interface WebViewRepository {
    val certificateFromPFX: X509Certificate?
    val privateKeyFromPFX: PrivateKey?
}
