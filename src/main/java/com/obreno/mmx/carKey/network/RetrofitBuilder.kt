/*
 * Builds a Retrofit for the given base URL on every call, backed by an OkHttp client with one
 * shared timeout, a body-level logger that masks sensitive text, and a connectivity interceptor,
 * then adds Gson parsing and the NetworkResponse call adapter.
 */
package com.obreno.mmx.carKey.network

import android.content.Context
import com.google.gson.Gson
import com.obreno.mmx.carKey.network.interceptor.ConnectivityInterceptor
import com.obreno.mmx.carKey.network.network.NetworkResponseAdapterFactory
import com.obreno.mmx.carKey.utils.extensions.hideSensitive
import com.peldeto.mmx.utility.logger.util.Logger
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit instance used for car key requests; it has no state, so each call
 * builds a new client.
 */
internal class RetrofitBuilder {

    companion object {
        /**
         * In milliseconds and used for read, connect and write, so each of them may wait up to 15
         * seconds.
         */
        private const val DEFAULT_TIMEOUT = 15000L

        fun create(context: Context, url: HttpUrl): Retrofit {

            val loggingInterceptor = HttpLoggingInterceptor { message: String ->
                val logger = Logger.get()
                // The BODY level logs full payloads, so each line goes through hideSensitive
                // before it reaches the logger.
                val sanitizedMessage = message.hideSensitive()
                logger.d(
                    Retrofit::class.java,
                    "CarKey",
                    "HTTP",
                    sanitizedMessage
                )
            }.apply {
                level = HttpLoggingInterceptor.Level.BODY
            }

            // Logging is added first, so a request is still logged when the connectivity
            // interceptor then stops it.
            val okHttpClient = OkHttpClient().newBuilder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(ConnectivityInterceptor(context))
                .build()

            // Retrofit throws if a base URL that has path segments does not end in a slash.
            return Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .build()
        }
    }
}
