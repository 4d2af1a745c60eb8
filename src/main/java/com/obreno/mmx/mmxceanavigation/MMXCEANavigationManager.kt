/*
 * Builds one process-wide navigation implementation the first time a manager is constructed, and
 * forwards each interface call to it. The constructor wires authentication, the vehicle connection
 * wrapper, a head-unit token manager, shared preferences and the default Bluetooth adapter into
 * MMXCEANavigationImpl, then stores it in the companion. Later managers reuse that stored object,
 * so their context and environment arguments are never read. The companion's static helpers go
 * straight to ServiceHelper and need no constructed manager.
 */
package com.obreno.mmx.mmxceanavigation

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import com.obreno.cd2.vehicleconnection.MCSingleton
import com.obreno.cd2.vehicleconnection.wrapper.CeaWrapper
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.hutokenmanager.manager.HUTokenManager
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.cea.CeaManagerImpl
import com.obreno.mmx.mmxceanavigation.data.PreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.util.ServiceHelper
import com.obreno.mmx.mmxceanavigation.util.toMCBrand
import com.obreno.mmx.mmxceanavigation.util.toMCEnvironment

class MMXCEANavigationManager(
        context: Context,
        environment: MMXCEANavigationEnvironment
) : IMMXCEANavigationManager {

    companion object {
        /**
         * Set by the first successful constructor run and shared by every manager object
         * afterwards.
         */
        private lateinit var instance: IMMXCEANavigationManager
        private const val VERSION = "1.2.0.15"
        /**
         * The property reference is needed because a lateinit field can only be tested through
         * isInitialized.
         */
        private fun isInit() = this::instance.isInitialized

        /**
         * Usable without constructing a manager; the callback defaults to null and is passed on
         * unchanged.
         */
        fun setAllowService(context: Context, enabled: Boolean, callback: MMXCEAllowServiceCallback? = null) =
                ServiceHelper.setAllowService(context, enabled, callback)

        fun setDeviceConnected(context: Context, isEnabled: Boolean) =
                ServiceHelper.setDeviceConnected(context, isEnabled)
    }

    init {
        // The shared implementation is created only once; later managers delegate to it
        if (!isInit()) {
            val authentManager = AuthentManager.getInstance()
            val carEasyApps = MCSingleton.getInstance(context).carEasyApps
            val huTokenManager: IHUTokenManager = HUTokenManager(context)
            // If the authentication brand or its mapped value is null, the !! throws a
            // NullPointerException before the instance is assigned, so the next construction runs
            // this whole setup again.
            val ceaWrapper = CeaWrapper.getInstance(
                    carEasyApps,
                    environment.toMCEnvironment(),
                    authentManager.brand?.toMCBrand()!!,
                    null
            )
            // Mode 0 is Context.MODE_PRIVATE, so the preferences file is private to this app.
            val preferencesRepository = PreferencesRepository(
                    context.getSharedPreferences(
                            "mmxceanavigation_preferences",
                            0
                    )
            )
            // Only the first manager's environment is saved here; a later manager's environment
            // argument is not stored.
            preferencesRepository.saveEnvironment(environment)
            val ceaManager = CeaManagerImpl(ceaWrapper)
            // getDefaultAdapter returns null on devices without Bluetooth, so the adapter stays
            // nullable when it is handed to the implementation.
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            instance = MMXCEANavigationImpl(context, ceaManager, bluetoothAdapter, huTokenManager, authentManager, preferencesRepository)
        }
    }

    /**
     * Each override passes its arguments unchanged to the shared instance, so all state lives
     * there and is the same for every manager object.
     */
    override fun configure(environment: MMXCEANavigationEnvironment) = instance.configure(environment)
    override fun getCoordinates(intent: Intent, callback: MMXCEAGetCoordinatesCallback?) = instance.getCoordinates(intent, callback)
    override fun getCoordinates(text: String, callback: MMXCEAGetCoordinatesCallback?) = instance.getCoordinates(text, callback)

    override fun sendDestination(
            vin: String,
            intent: Intent,
            preserve: Boolean,
            callback: MMXCEASendDestinationCallback?
    ) = instance.sendDestination(vin, intent, preserve, callback)

    override fun sendDestination(
            vin: String,
            text: String,
            preserve: Boolean,
            callback: MMXCEASendDestinationCallback?
    ) = instance.sendDestination(vin, text, preserve, callback)

    override fun sendDestination(
            vin: String,
            destination: MMXCEANavigationLocation,
            preserve: Boolean,
            callback: MMXCEASendDestinationCallback?
    ) = instance.sendDestination(vin, destination, preserve, callback)

    override fun getPrivacy(vin: String, callback: MMXCEAGetPrivacyCallback) = instance.getPrivacy(vin, callback)
    override fun getStoredDestination(callback: MMXCEAGetStoredDestinationCallback) = instance.getStoredDestination(callback)
    override fun setOnStoredDestinationSentCallback(callback: MMXCEAOnStoredDestinationSentCallback) = instance.setOnStoredDestinationSentCallback(callback)
    /**
     * Clearing data is forwarded to the implementation; the companion keeps its instance, so no
     * new setup follows.
     */
    override fun clearData() = instance.clearData()
}
