/*
 * Builds the whole stack once at construction and forwards both lookups to it. The init block
 * wires together a preferences-backed TCUCache using Gson, a Retrofit client for baseUrl, a
 * TCUHttp carrying clientId and a coroutine scope on the IO dispatcher. These go into an
 * InteractorFactory, which TCUImpl then uses.
 */
package com.peldeto.mmx.tcu.manager

import android.content.Context
import com.google.gson.Gson
import com.peldeto.mmx.tcu.api.TCUHttp
import com.peldeto.mmx.tcu.callback.TCUCallback
import com.peldeto.mmx.tcu.interactors.InteractorFactory
import com.peldeto.mmx.tcu.interactors.models.Device
import com.peldeto.mmx.tcu.network.RetrofitBuilder
import com.peldeto.mmx.tcu.storage.TCUCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit

class TCUManager(
    context: Context,
    clientId: String,
    baseUrl: String
) : ITCU {

    private val instance: ITCU

    init {
        val sharedPrefs = context.getSharedPreferences("TCU_SHARED_PREFERENCES_NAME", Context.MODE_PRIVATE)
        val gson = Gson()
        val storage = TCUCache(sharedPrefs, gson)
        // toHttpUrl throws IllegalArgumentException when baseUrl is not a well-formed http or
        // https URL, so construction fails here.
        val retrofit: Retrofit = RetrofitBuilder.create(context, baseUrl.toHttpUrl())
        val tcuHttp = TCUHttp(clientId, retrofit)
        val scope = CoroutineScope(Dispatchers.IO)
        val interactorFactory = InteractorFactory(scope, storage, tcuHttp)
        instance = TCUImpl(interactorFactory)
    }

    override fun getDevicesByVin(vin: String, callback: TCUCallback<List<Device>>?) =
        instance.getDevicesByVin(vin, callback)

    override fun refreshDevicesByVin(vin: String, callback: TCUCallback<List<Device>>?) =
        instance.refreshDevicesByVin(vin, callback)
}
