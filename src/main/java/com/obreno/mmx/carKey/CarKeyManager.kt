/*
 * Builds the whole car key object graph once, at construction, from the shared authentication
 * state, the context and the environment. Every interface call is then forwarded to the resulting
 * CarKeyImpl. The client ID, brand and base URL are read only here. The authentication manager
 * must therefore already hold a parseable base URL and a non-null brand, or the constructor
 * throws.
 */
package com.obreno.mmx.carKey

import android.bluetooth.BluetoothAdapter
import android.content.Context

import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.cea.CeaManagerImpl
import com.obreno.mmx.carKey.cea.ICeaManager
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.carKey.interactors.InteractorsFactory
import com.obreno.mmx.carKey.network.RetrofitBuilder
import com.obreno.mmx.carKey.network.provider.CVSProvider
import com.obreno.mmx.carKey.utils.extensions.toIntrospect
import com.obreno.mmx.carKey.utils.extensions.toMCBrand
import com.obreno.mmx.carKey.utils.extensions.toMCEnvironment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Manager that will handle calls to the carkey module.
 */
public class CarKeyManager(
        context: Context,
        environment: CarKeyEnvironment
) : ICarkeyManager {

    public companion object {
        /**
         * Reported library version, fixed in code.
         */
        public val version: String
            get() = "2.1.20.11"
    }

    /**
     * Receives every call; it is assigned once, in init.
     */
    private val instance: ICarkeyManager

    init {
        val authent: IAuthentManager = AuthentManager.getInstance()
        // A null base URL becomes "", which toHttpUrl rejects with an IllegalArgumentException.
        val httpManager = HttpManager(
                authent.clientId ?: "",
                authent.brand?.toIntrospect() ?: "",
                RetrofitBuilder.create(context, (authent.baseUrl ?: "").toHttpUrl())
        )
        // On devices without Bluetooth this returns null, and CarKeyImpl receives that null.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // SupervisorJob keeps one failed child coroutine from cancelling its siblings in this
        // scope.
        val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        val cvsProvider = CVSProvider(authent)
        // This scope has no SupervisorJob, so one failing child cancels the whole scope for the
        // interactors.
        val coroutineScopeIO = CoroutineScope(Dispatchers.IO)
        val interactors = InteractorsFactory(httpManager, coroutineScopeIO, cvsProvider)
        val ceaManager: ICeaManager = CeaManagerImpl(
                context,
                environment.toMCEnvironment(),
                authent.brand?.toMCBrand()!!
        )
        instance = CarKeyImpl(ceaManager, interactors, bluetoothAdapter, coroutineScope)
    }

    public override fun configure(environment: CarKeyEnvironment) {
        // Changes the environment after construction; the environment given to the constructor
        // only sets up the CEA manager.
        instance.configure(environment)
    }

    public override fun checkCarKey(vin: String, xTransactionId: String, callback: CheckCarKeyCallback?) {
        instance.checkCarKey(vin, xTransactionId, callback)
    }

    public override fun getCarKeyStatus(xTransactionId: String, callback: GetCarKeyCallback?) {
        instance.getCarKeyStatus(xTransactionId, callback)
    }

}
