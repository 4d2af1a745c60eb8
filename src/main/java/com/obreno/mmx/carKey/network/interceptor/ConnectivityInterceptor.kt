/*
 * Checks connectivity before each car key request, then either passes the request on or throws
 * before anything is sent.
 */
package com.obreno.mmx.carKey.network.interceptor

import android.content.Context
import com.obreno.mmx.carKey.network.exception.NoConnectivityException
import com.obreno.mmx.carKey.utils.extensions.isConnected
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a request with NoConnectivityException while the device is offline.
 */
class ConnectivityInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (context.isConnected()) {
            return chain.proceed(chain.request())
        } else {
            // RetrofitBuilder adds this interceptor after the logging one, so a refused request is
            // logged before this IOException arrives as NetworkError.
            throw NoConnectivityException()
        }
    }
}
