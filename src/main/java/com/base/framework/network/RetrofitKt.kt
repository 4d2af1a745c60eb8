/*
 * Builds Retrofit API clients over OkHttp for three services: BaseRestAPI on host, BaseRestAPIv2
 * on hostV2 with token refresh, and RestTokenV2 for fetching tokens. All three start from
 * initOkHttpClientBuilder, which sets TLS from a certificate loaded from a PFX file and restricts
 * to HTTP/1.1. Each then adds interceptors, timeouts and a Gson converter from getGson.
 */
package com.base.framework.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.peldeto.bouser.mym.util.getSSLFactoryFromPFX
import com.peldeto.bouser.mym.util.getTrustManagerFromPFX
import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.util.Date

fun getGson():Gson{
    return GsonBuilder().registerTypeAdapter(Date::class.java, object :JsonDeserializer<Date>{
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Date {
            // Dates arrive as numbers of seconds and are scaled to milliseconds, so 1500 becomes
            // Date(1500000).
            val millis=json!!.asLong*1000
            return Date(millis);
        }
    })
            .setLenient().create();
}

/** Initialize Retrofit with OkHttp. */
fun initRetrofitClient(context: Context, boParameters: BoNetworkParameters) = run {

    // Application interceptors run in the order added, so the logger, added last, sees the v
    // parameter and headers set by OkHttpInterceptor.
    val okHttpClient = initOkHttpClientBuilder(context, boParameters)
            .addInterceptor(OkHttpInterceptor(boParameters))
            .addInterceptor(loggingInterceptor(context))
            .setupTimeout(boParameters)
            .build()

    val retrofit = Retrofit.Builder()
            .baseUrl(boParameters.host)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(getGson()))
            .build()

    retrofit.create(BaseRestAPI::class.java)

}

/**
 * Initialize Retrofit with OkHttp.
 * Add AuthenticationHeaderInterceptor
 * Add TokenAuthenticator
 */
fun initRetrofitClientV2(context: Context, boParameters: BoNetworkParameters, tokenAuthenticator: TokenAuthenticator) = run {
    // OkHttp calls tokenAuthenticator when a response is 401, letting it retry with a fresh token;
    // logging again comes after the header interceptors.
    val okHttpClient = initOkHttpClientBuilder(context, boParameters)
            .addInterceptor(BOV2OKHTTPInterceptor(boParameters))
            .addInterceptor(AuthenticationHeaderInterceptor())
            .authenticator(tokenAuthenticator)
            .addInterceptor(loggingInterceptor(context))
            .setupTimeout(boParameters)
            .build()

    val retrofit = Retrofit.Builder()
            .baseUrl(boParameters.hostV2)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(getGson()))
            .build()

    retrofit.create(BaseRestAPIv2::class.java)

}

/** Initialize Retrofit with OkHttp. */
fun initTokenRetrofitClient(context: Context, boParameters: BoNetworkParameters) = run {

    // No authenticator is set here, so a 401 from the token endpoint is returned to the caller
    // instead of triggering another refresh.
    val okHttpClient = initOkHttpClientBuilder(context, boParameters)
        .addInterceptor(BOV2OKHTTPInterceptor(boParameters))
        .addInterceptor(TokenRefreshInterceptor())
        .addInterceptor(loggingInterceptor(context))
        .setupTimeout(boParameters)
        .build()

    val retrofit = Retrofit.Builder()
        .baseUrl(boParameters.hostV2)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(getGson()))
        .build()

    retrofit.create(RestTokenV2::class.java)

}

fun initOkHttpClientBuilder(context: Context, boParameters: BoNetworkParameters): OkHttpClient.Builder {
    val builder = OkHttpClient().newBuilder();

    // A missing socket factory or trust manager aborts client creation with NullPointerException
    // rather than falling back to default TLS.
    val sslSocketFactory =
            getSSLFactoryFromPFX(context,boParameters.certificateFileName) ?: throw NullPointerException();
    val tm = getTrustManagerFromPFX(context,boParameters.certificateFileName) ?: throw NullPointerException();
    //initialize ssl socket
    builder.sslSocketFactory(sslSocketFactory, tm);
    builder.protocols(listOf(Protocol.HTTP_1_1))
    return builder
}
