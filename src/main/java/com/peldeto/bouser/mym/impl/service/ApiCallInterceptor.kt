package com.peldeto.bouser.mym.impl.service

import com.peldeto.bouser.mym.bo.ApiCall
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/** Classe permettant d'enregistrer les appels de services API.*/
class ApiCallInterceptor(private val apiLogCallDataSource: ApiLogCallDataSourceImpl) : Interceptor {

    companion object {
        const val SEPARATOR = " : "
        const val SITE_CODE = "siteCode"
        const val DATE_FORMAT = "dd/MM/yyyy à HH:mm"
        const val UTF_8 = "UTF-8"
    }

    private var siteCode: String? = null

    constructor(apiLogCallDataSource: ApiLogCallDataSourceImpl, siteCode: String?): this(apiLogCallDataSource){

        this.siteCode = siteCode
    }

    /**
     * Méthode pour intercepter les appels de services API et les sauvegarder dans des fichiers
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val charset = Charset.forName(UTF_8)
        val request = chain.request()

        val t1 = System.nanoTime()

        // Date is taken before the call, so the log records when the request started.
        val currentDate = SimpleDateFormat(DATE_FORMAT).format(Date())
        val response = chain.proceed(request)

        val url = request.url.toString()
        val requete = request.method
        val reponse = response.code.toString()
        // When no site code was given, this reads "siteCode : null".
        val site : String = SITE_CODE + SEPARATOR+this.siteCode
        // Buffers the whole body and reads a clone of it so the caller can still consume the
        // response; a missing body becomes the text "null".
        val source = response.body?.source()
        source?.request(Long.MAX_VALUE)
        val rsp = source?.buffer?.clone()?.readString(charset).toString()


        // Duration covers the whole proceed call, measured with a monotonic clock and then
        // converted to milliseconds.
        val tResponse = System.nanoTime()

        val apiCall = ApiCall( currentDate, url, requete, reponse, TimeUnit.NANOSECONDS.toMillis(tResponse - t1), site, rsp)
        apiLogCallDataSource.saveApiLogCall(apiCall)

        return response
    }
}
