/*
 * Builds a Retrofit instance for the given base URL. The OkHttp client gets 15-second timeouts,
 * certificate pinning for one configured domain, body-level logging and a connectivity
 * interceptor. Retrofit then adds Gson conversion and NetworkResponseAdapterFactory on top of that
 * client.
 */
package com.peldeto.mmx.tcu.network

import android.content.Context
import com.google.gson.Gson
import com.peldeto.mmx.tcu.network.interceptor.ConnectivityInterceptor
import com.peldeto.mmx.tcu.network.network.NetworkResponseAdapterFactory
import com.peldeto.mmx.tcu.utils.Constants
import com.peldeto.mmx.tcu.utils.extensions.containsUrl
import com.peldeto.mmx.tcu.utils.extensions.hideQueryParameter
import com.peldeto.mmx.utility.logger.util.Logger
import okhttp3.CertificatePinner
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal class RetrofitBuilder {
    companion object {
        /**
         * In milliseconds and applied to read, connect and write alike, so 15_000 is 15 seconds
         * each.
         */
        private const val DEFAULT_TIMEOUT = 15_000L

        fun create(context: Context, url: HttpUrl): Retrofit {
            val logger =
                HttpLoggingInterceptor { message ->
                    // Query parameters are masked before URLs reach the log
                    val logMessage = if (message.containsUrl()) message.hideQueryParameter() else message
                    Logger.get().d(
                        Retrofit::class.java,
                        "TCU",
                        "HTTP",
                        logMessage
                    )
                }
            // BODY level also sends headers and bodies through the lambda above, where masking
            // applies only to messages that containsUrl matches.
            logger.level = HttpLoggingInterceptor.Level.BODY

            val client = OkHttpClient()
                .newBuilder()
                .apply {
                    readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    // Connections to the pinned domain fail unless the server's certificate chain
                    // matches one of PINS; other hosts are not pinned.
                    certificatePinner(
                        CertificatePinner.Builder()
                            .add(Constants.CERTIFICATE_SETTINGS.DOMAIN, *Constants.CERTIFICATE_SETTINGS.PINS).build()
                    )
                    // Interceptors run in the order added, so the logger sees each request before
                    // ConnectivityInterceptor handles it.
                    addInterceptor(logger)
                    addInterceptor(ConnectivityInterceptor(context))
                }.build()

            val retrofit = Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson())).addCallAdapterFactory(
                    NetworkResponseAdapterFactory()
                ).build()
            return retrofit
        }
    }
}
