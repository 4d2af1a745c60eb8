/*
 * Supplies the client certificate and private key read from a PFX store to web views, through the
 * certificates data source.
 */
package com.base.data.repositories.impl

import com.base.domain.repository.WebViewRepository
import com.base.framework.datasources.impl.WebViewCertificatesDataSourceImpl
import java.security.PrivateKey
import java.security.cert.X509Certificate

class WebViewRepositoryImpl(private val webViewCertificatesDataSource: WebViewCertificatesDataSourceImpl): WebViewRepository {
    /**
     * A getter with no backing field, so each read asks the data source again.
     */
    override val certificateFromPFX: X509Certificate get() {
        return webViewCertificatesDataSource.getCertificateFromPFX()
    }

    override val privateKeyFromPFX: PrivateKey get() {
        return webViewCertificatesDataSource.getPrivateKeyFromPFX()
    }

}
