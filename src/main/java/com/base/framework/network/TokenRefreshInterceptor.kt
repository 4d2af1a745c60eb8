package com.base.framework.network

import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Adds the client identity headers to the access-token requests. No session token is sent: it is
 * what these requests fetch, with the login ticket given as their own header.
 */
class TokenRefreshInterceptor : Interceptor, KoinComponent {
    private val boParameters: BoNetworkParameters by inject()

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .header("Content-Type", "application/json;charset=UTF-8")
            .header("Source-Agent", "App-Android")
            .header("Version", boParameters.appVersion)
            .build()
        return chain.proceed(newRequest)
    }
}
