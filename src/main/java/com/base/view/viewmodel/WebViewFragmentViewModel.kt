/*
 * Holds what a web view screen needs: the URL, title and extra headers set by callers, plus a
 * private key and a one-element certificate array loaded on demand from the use case. Until
 * fetchKeyAndCertificates runs, privateKey is null and certificates is empty.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.WebViewUseCase
import com.base.view.fragments.BaseFragmentViewModel
import java.security.PrivateKey
import java.security.cert.X509Certificate

open class WebViewFragmentViewModel(private val webViewUseCase: WebViewUseCase) : BaseFragmentViewModel() {

    private var _privateKey: PrivateKey? = null
    val privateKey: PrivateKey?
        get() = _privateKey
    private var _certificates: Array<X509Certificate> = arrayOf()
    val certificates: Array<X509Certificate>
        get() = _certificates

    var webPageUrl: String = ""
    var webPageTitle: String? = ""
    var headers: HashMap<String, String> = HashMap()

    fun fetchKeyAndCertificates() {
        val (fetchedPrivateKey, fetchedCert) = webViewUseCase.fetchKeyAndCertificates()
        _privateKey = fetchedPrivateKey
        _certificates = arrayOf(fetchedCert)
    }

    fun canStartCallNumber(url: String) =
        webViewUseCase.canStartCallNumber(url)
}
