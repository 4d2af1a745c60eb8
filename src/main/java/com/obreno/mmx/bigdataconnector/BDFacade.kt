/*
 * Gives one shared entry point that builds the real manager lazily, on the first configure call
 * with a non-null context, and then forwards every call to it. A brand or VIN given before that is
 * stored here and replayed onto the new manager. Calls made before configure do nothing or return
 * null. Later configure calls reuse the existing manager, so the environment chosen first stays in
 * effect.
 */
package com.obreno.mmx.bigdataconnector

import android.content.Context

import com.google.gson.Gson
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.bigdataconnector.api.BDCHttp
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.bigdataconnector.enums.BDEnvironment
import com.obreno.mmx.bigdataconnector.interactors.InteractorsFactory
import com.obreno.mmx.bigdataconnector.network.RetrofitBuilder
import com.obreno.mmx.bigdataconnector.network.provider.CVSProvider
import com.obreno.mmx.bigdataconnector.utils.extensions.warning

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * BDFacade with all Injection inside
 */
object BDFacade : IBDCManager {

    private var instance: IBDCManager? = null

    private var vin: String? = null
    private var brand: Brand? = null

    @JvmStatic
    fun getInstance() = this

    override fun configure(context: Context?) {
        if (context == null) {
            warning("configure", "context is null")
            return
        }
        if (instance == null) {
            instance = initAll(context)
        }
        instance?.configure(context)
    }

    override fun configure(context: Context?, environment: BDEnvironment) {
        if (context == null) {
            warning("configure", "context is null")
            return
        }
        if (instance == null) {
            instance = initAll(context, environment)
        }
        instance?.configure(context, environment)
    }

    override fun configureBrand(brand: Brand?) {
        // configureBrand returns Unit, so the run block executes only when no manager exists yet;
        // configureWithVIN below works the same way.
        instance?.configureBrand(brand) ?: run {
            this.brand = brand
        }
    }

    override fun configureWithVIN(vin: String?) {
        instance?.configureWithVIN(vin) ?: run {
            this.vin = vin
        }
    }

    override fun getLEVInformation(callback: BDCallback<BDVehicleInformation>?) {
        // Before configure this does nothing, so the callback is never invoked.
        instance?.getLEVInformation(callback)
    }

    override fun getSavedVehicleInformation(): BDVehicleInformation? {
        return instance?.getSavedVehicleInformation()
    }

    override fun removeSavedVehicleInformation() {
        instance?.removeSavedVehicleInformation()
    }

    override fun logout() {
        instance?.logout()
    }

    /**
     * The authentication brand is used here only when no brand was set through configureBrand
     * beforehand.
     */
    private fun initAll(context: Context, environment: BDEnvironment? = null): IBDCManager {
        val authent = AuthentManager.getInstance()
        this.brand = this.brand ?: authent.brand
        // Builds the manager with a new IO-dispatcher scope. A DEV environment uses a fixed client
        // id; any other environment uses the authentication client id, or an empty string when
        // that is null. A null base URL also becomes an empty string.
        return BDCManagerImpl(
            context,
            InteractorsFactory(
                scope = CoroutineScope(Dispatchers.IO),
                api = BDCHttp(
                    clientId = if (environment == BDEnvironment.DEV) "YOUR_DEV_CLIENT_ID" else authent.clientId
                        ?: "",
                    restAdapter = RetrofitBuilder.create(
                        context = context,
                        url = authent.baseUrl ?: "",
                        environment = environment
                    )
                ),
                cvsProvider = CVSProvider(authent)
            ),
            Gson()
        ).apply {
            // Replays values stored before the manager existed; a VIN given earlier is applied
            // only when it is non-null.
            brand?.let {
                configureBrand(it)
            }
            vin?.let {
                configureWithVIN(it)
            }
        }
    }
}
