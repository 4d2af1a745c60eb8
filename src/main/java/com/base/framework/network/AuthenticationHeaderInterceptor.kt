/*
 * Adds access-token, JSON content-type, source-agent and app-version headers to every request
 * passing through OkHttp, with the token and version taken from Koin-injected objects.
 */
package com.base.framework.network

import com.base.domain.repository.SharedPreferenceRepository

import org.koin.core.KoinComponent
import org.koin.core.inject

import okhttp3.Interceptor
import okhttp3.Response

class AuthenticationHeaderInterceptor : Interceptor, KoinComponent {
    private val sharedPreferenceRepository : SharedPreferenceRepository by inject()
    private val boParameters : BoNetworkParameters by inject()
    /**
     * header() replaces any header with the same name, and the token is read on each call, so a
     * newly stored token applies from the next request.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest =
            request.newBuilder()
                .header("mym-access-token", sharedPreferenceRepository.tokenV2)
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Source-Agent", "App-Android")
                .header("Version", boParameters.appVersion)
                .build()
        return chain.proceed(newRequest)
    }
}
