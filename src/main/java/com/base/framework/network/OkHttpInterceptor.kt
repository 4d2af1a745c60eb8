/*
 * Adds the app version as query parameter v and as a Version header, plus Source-Agent
 * App-Android, to every request passing through the chain.
 */
package com.base.framework.network

import okhttp3.Interceptor
import okhttp3.Response

internal class OkHttpInterceptor(private val boParameters:BoNetworkParameters) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val url=chain.request().url.newBuilder().addQueryParameter("v",boParameters.appVersion).build();

        // addHeader appends, so an existing header of the same name is kept alongside.
        val modifiedRequest = originalRequest.newBuilder()
                .url(url)
                .addHeader("Source-Agent", "App-Android")
                .addHeader("Version", boParameters.appVersion)
                .build()

        return chain.proceed(modifiedRequest)
    }

}
