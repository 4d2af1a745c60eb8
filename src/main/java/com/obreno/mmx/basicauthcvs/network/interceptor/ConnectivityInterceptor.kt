/*
 * Stops each outgoing request before it reaches the network when the context reports no
 * connectivity, and throws NoConnectivityException instead.
 */
package com.obreno.mmx.basicauthcvs.network.interceptor

import android.content.Context
import com.obreno.mmx.basicauthcvs.network.exception.NoConnectivityException
import com.obreno.mmx.basicauthcvs.utils.extensions.isConnected
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (context.isConnected()) {
            return chain.proceed(chain.request())
        } else {
            // Because this extends IOException, OkHttp reports it as an ordinary I/O failure of
            // the call.
            throw NoConnectivityException()
        }
    }
}
