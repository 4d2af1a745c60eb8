/*
 * Shows a web page in a WebView, using the URL and optional title from the fragment arguments,
 * extra request headers, a client certificate and back navigation shared with the host. initViews
 * copies the arguments into the fragment view model, passes a non-empty title to the shared view
 * model, asks for the key and certificates, then sets up and loads the WebView. Taps on links are
 * routed: PDF links open in another app, numbers accepted by canStartCallNumber go to phoneUtils,
 * and all other links reload in place with the stored headers. Subclasses can change the layout,
 * URL, title or initial POST body through open methods.
 */
package com.base.view.fragments

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import com.base.utils.PhoneUtils
import com.base.view.viewmodel.WebViewFragmentViewModel
import com.base.view.viewmodel.WebViewSharedViewModel
import com.peldeto.mym.R
import org.apache.http.util.EncodingUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * WebView screen. This can used to load urls in webview.
 */
open class WebViewFragment : BaseFragment<WebViewFragmentViewModel>() {

    /**
     * Activity-scoped view model that carries the page title, back presses and the close request
     * between this fragment and its host.
     */
    private val webViewSharedViewModel: WebViewSharedViewModel by sharedViewModel()

    private val phoneUtils: PhoneUtils by inject()

    companion object {
        @JvmStatic
        fun newInstance(webPageUrl: String, title: String? = "") =
            WebViewFragment().apply {
                // A null title is stored as null, and getWebPageTitle later reads it as an empty
                // string.
                arguments = Bundle().apply {
                    putString(ARG_WEB_URL, webPageUrl)
                    putString(ARG_WEB_TITLE, title)
                }
            }
    }

    /**
     * Subclass can override to provide its own layout for web view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_webview, container, false)
    }

    override fun initViews() {
        baseFragmentViewModel = getViewModel()

        // If ARG_WEB_URL is missing, the !! below throws, so the URL argument must always be set,
        // as newInstance does.
        arguments?.let{ bundle ->
            baseFragmentViewModel.webPageUrl = bundle.getString(ARG_WEB_URL)!!
            baseFragmentViewModel.webPageTitle = bundle.getString(ARG_WEB_TITLE)
        }

        // An empty or missing title leaves the shared title unchanged.
        if(!getWebPageTitle().isNullOrEmpty()) {
            webViewSharedViewModel._setPageTitle(getWebPageTitle())
        }

        // Called before the page loads, since onReceivedClientCertRequest reads privateKey and
        // certificates from the view model.
        baseFragmentViewModel.fetchKeyAndCertificates()

        initWebView()
    }

    /**
     * The same value is the initial URL and the host that client certificates are offered to.
     */
    protected open fun getWebPageUrlToLoad(): String = baseFragmentViewModel.webPageUrl

    protected open fun getWebPageTitle(): String = baseFragmentViewModel.webPageTitle ?: ""

    /**
     * Headers added here go out with the initial GET load and each in-app navigation.
     */
    protected fun addHeaderInMap(key: String, value: String) {
        baseFragmentViewModel.headers[key] = value
    }

    override fun initObservers() {
        // Only a true value acts: step back in the WebView history, or close the web activity when
        // there is no page to go back to.
        webViewSharedViewModel.onBackPress.observe(this, Observer { onBackPress ->
            if(onBackPress) {
                if (requireView().findViewById<WebView>(R.id.base_webview).canGoBack()) {
                    requireView().findViewById<WebView>(R.id.base_webview).goBack()
                } else {
                    webViewSharedViewModel.closeWebActivity()
                }
            }
        })
    }

    /**
     * Initialize Web View.
     */
    protected fun initWebView() {

        // Page debugging is turned on only when the log_enabled resource is true.
        if(resources.getBoolean(R.bool.log_enabled)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        val webView: WebView = requireView().findViewById(R.id.base_webview)
        webView.settings.javaScriptEnabled = true
        // An HTTPS page may not load HTTP subresources.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.settings.setSupportMultipleWindows(false)
        webView.webChromeClient = object : WebChromeClient(){}
        webView.webViewClient = object : WebViewClient() {
            // Every branch returns true, so the WebView never follows a link by itself. For
            // example, a link ending in .pdf opens through ACTION_VIEW, and other links are
            // reloaded with the header map.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

                val url = request.url.toString()
                if (url.endsWith(".pdf")) {
                    val webIntent = Intent(Intent.ACTION_VIEW, request.url)
                    startActivity(webIntent)
                } else if (baseFragmentViewModel.canStartCallNumber(request.url.toString())) {
                    phoneUtils.callNumber(request.url.toString())
                } else {
                    view.loadUrl(request.url.toString(), baseFragmentViewModel.headers)
                    return true
                }
                return true
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {

                // Headers are only injected when there is no post data.
                if(getPostData() == null) {
                    for (entry in baseFragmentViewModel.headers) {
                        val key = entry.key
                        val value = entry.value
                        // Headers already on the request take precedence; only keys it lacks are
                        // added.
                        if (!request.requestHeaders.containsKey(key)) {
                            request.requestHeaders[key] = value
                        }
                    }
                }

                return super.shouldInterceptRequest(view, request)
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest?) {
                if (request == null) return
                val pageHost = Uri.parse(getWebPageUrlToLoad()).host
                if (pageHost != null && pageHost.equals(request.host, ignoreCase = true)) {
                    request.proceed(baseFragmentViewModel.privateKey, baseFragmentViewModel.certificates)
                } else {
                    request.ignore()
                }
            }
        }

        // Without post data the page loads by GET with the headers; otherwise it POSTs the UTF-8
        // bytes of the post data without the header map.
        if(getPostData() == null) {
            requireView().findViewById<WebView>(R.id.base_webview).loadUrl(getWebPageUrlToLoad(), baseFragmentViewModel.headers)
        } else {
            requireView().findViewById<WebView>(R.id.base_webview).postUrl(getWebPageUrlToLoad(), EncodingUtils.getBytes(getPostData(), Charsets.UTF_8.toString()))
        }
    }

    /**
     * Subclasses can provide post data if initial post is needed, else it will work like a get.
     */
    protected open fun getPostData(): String? {
        return null
    }

    /**
     * Subclasses can override this for initial operations.
     */
    protected open fun initialOperations() {}
}
