/*
 * Provides the web view's client key and certificate from a PFX source, and detects telephone
 * links.
 */
package com.base.domain.usecases

import com.base.data.repositories.impl.WebViewRepositoryImpl
import java.security.PrivateKey
import java.security.cert.X509Certificate

class WebViewUseCase(private val webViewRepository: WebViewRepositoryImpl) {
    fun fetchKeyAndCertificates(): Pair<PrivateKey, X509Certificate> = Pair(
            first = webViewRepository.privateKeyFromPFX,
            second = webViewRepository.certificateFromPFX)

    /**
     * The prefix check is case-sensitive, so "tel:123" gives true and "TEL:123" gives false.
     */
    fun canStartCallNumber(url: String) = url.startsWith("tel:")
}
