/*
 * Appends v, brand and source query parameters to every request URL, reading the version and brand
 * from the given parameters object.
 */
package com.base.framework.network

import okhttp3.Interceptor
import okhttp3.Response

class BOV2OKHTTPInterceptor(private val boParameters : BoNetworkParameters) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        // Appending never replaces, so a key that is already in the URL would appear twice.
        val url = chain.request().url.newBuilder()
            .addQueryParameter("v", boParameters.appVersion)
            .addQueryParameter("brand", boParameters.brand)
            .addQueryParameter("source", "APP")
            .build()

        return chain.proceed(request.newBuilder().url(url).build())
    }
}
