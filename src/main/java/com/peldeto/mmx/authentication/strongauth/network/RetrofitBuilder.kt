/*
 * Builds a Retrofit instance for a given base URL on a new OkHttp client with equal read, connect
 * and write timeouts. Requests pass through a logging interceptor, whose output goes through
 * hideSensitive to the shared Logger, then a connectivity interceptor built from the supplied
 * Context. Bodies are converted with Gson, and calls are adapted by NetworkResponseAdapterFactory.
 */
package com.peldeto.mmx.authentication.strongauth.network

import android.content.Context

import com.google.gson.Gson
import com.peldeto.mmx.authentication.strongauth.network.interceptor.ConnectivityInterceptor
import com.peldeto.mmx.authentication.strongauth.network.network.NetworkResponseAdapterFactory
import com.peldeto.mmx.authentication.strongauth.utils.extensions.hideSensitive
import com.peldeto.mmx.utility.logger.util.Logger

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {

    companion object {

        /**
         * Read as milliseconds below, so 15000 gives 15 seconds for each of the three timeouts.
         */
        private const val DEFAULT_TIMEOUT: Long = 15000

        fun create(context: Context, url: HttpUrl): Retrofit {
            val loggingInterceptor = HttpLoggingInterceptor { message ->
                Logger.get().d(
                    Retrofit::class.java,
                    "StrongAuth",
                    "HTTP",
                    message.hideSensitive()
                )
            }
            // BODY level logs headers and full bodies, which is why every message passes through
            // hideSensitive first.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            val httpClient = OkHttpClient().newBuilder().apply {
                readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                addInterceptor(loggingInterceptor)
                // OkHttp runs application interceptors in the order added, so a request is logged
                // before this check runs.
                addInterceptor(ConnectivityInterceptor(context))
            }.build()

            return Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .build()
        }
    }
}
