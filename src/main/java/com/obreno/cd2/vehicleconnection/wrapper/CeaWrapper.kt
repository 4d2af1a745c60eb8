/*
 * Bridges a CarEasyApps smart-apps device and its navigation component to the vehicle-connection
 * layer's own types. It holds at most one current device and fans device events out to weakly held
 * manager listeners. Discovery starts through startDiscover and ends when the device factory
 * reports a device, when the discover call fails, or on stopDiscover. The found or appeared device
 * is stored in a shared field that every command, subscription, session and privacy call reads.
 * The navigation component is bound to that device once a session is reported at discovery or
 * opened through openSession, and unbound when the device disappears. SDK results and errors are
 * converted to MC and VC models before reaching callers.
 */
package com.obreno.cd2.vehicleconnection.wrapper

import android.content.Intent
import com.obreno.cd2.careasyapps.CarEasyApps
import com.obreno.cd2.careasyapps.CeaCapability
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError
import com.obreno.cd2.careasyapps.CeaError
import com.obreno.cd2.careasyapps.ICallbackListener
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause
import com.obreno.cd2.careasyapps.devices.CeaDeviceError
import com.obreno.cd2.careasyapps.devices.IDeviceFactoryCallback
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.obreno.cd2.careasyapps.devices.SmartApps.ISmartAppsDeviceCallback
import com.obreno.cd2.careasyapps_navigation_component.CarEasyAppsNavigationComponent
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationError
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLocation
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationStatus
import com.obreno.cd2.careasyapps_navigation_component.GetCoordinatesCallback
import com.obreno.cd2.careasyapps_navigation_component.NavigationSimpleStatusCallback
import com.obreno.cd2.careasyapps_navigation_component.NavigationStatusCallback
import com.obreno.cd2.careasyapps_navigation_component.SuggestedDestinationCallback
import com.obreno.cd2.vehicleconnection.hasCeaListener
import com.obreno.cd2.vehicleconnection.toCeaNavigationLocation
import com.obreno.cd2.vehicleconnection.toVCLocation
import com.obreno.cd2.vehicleconnection.toVCNavigationError
import com.obreno.cd2.vehicleconnection.callbacks.IMCCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCCommandCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCManagerListener
import com.obreno.cd2.vehicleconnection.callbacks.IMCSessionCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCSubscribeCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetCoordinatesCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetPrivacyCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCNavigationSimpleStatusCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCNavigationStatusCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCSuggestedDestinationCallback
import com.obreno.cd2.vehicleconnection.enums.MCBrand
import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.cd2.vehicleconnection.enums.MCSessionEvent
import com.obreno.cd2.vehicleconnection.enums.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.models.MCCommand
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.models.VCPrivacy
import com.obreno.cd2.vehicleconnection.models.commands.Commands
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.cd2.vehicleconnection.models.settings.DiscoverSettings
import com.obreno.cd2.vehicleconnection.models.signals.Signal
import com.obreno.cd2.vehicleconnection.utils.toCeaBrand
import com.obreno.cd2.vehicleconnection.utils.toCeaEnvironment
import com.obreno.cd2.vehicleconnection.utils.toMCDevice
import com.obreno.cd2.vehicleconnection.utils.toMCDisconnectCause
import com.obreno.cd2.vehicleconnection.utils.toMCError
import com.obreno.cd2.vehicleconnection.utils.toMCSessionStatus
import com.obreno.cd2.vehicleconnection.wrapper.callbacks.IWrapperCallback
import com.obreno.cd2.vehicleconnection.wrapper.callbacks.IWrapperSubscribeResult
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Single process-wide instance whose constructor arguments are used only to build the device
 * factory once; it also receives appear, disappear and error events for the stored device after
 * onSmartAppsDeviceFound registers it.
 */
class CeaWrapper private constructor(carEasyApps: CarEasyApps,
                                     environment: MCEnvironment,
                                     brand: MCBrand)
  : ISmartAppsDeviceCallback<CeaSmartAppsDevice> {

    companion object {
        /**
         * Set on the first getInstance call and never replaced afterwards.
         */
        private lateinit var instance: CeaWrapper

        @JvmStatic
        fun getInstance(
            carEasyApps: CarEasyApps,
            environment: MCEnvironment,
            brand: MCBrand,
            listener: IMCManagerListener<MCDevice>?
        ): CeaWrapper {
            // Later calls reuse the existing instance, so carEasyApps, environment and brand
            // passed after the first call have no effect; setEnvironment is the way to change the
            // environment afterwards.
            if (!::instance.isInitialized) {
                instance = CeaWrapper(carEasyApps, environment, brand)
            }
            // A listener is registered on every call, even when the instance already existed; a
            // null listener just skips registration.
            listener?.let { instance.setManagerListener(it) }
            return instance
        }
    }

    /**
     * Current device shared by all methods; it is null before discovery and after disappearance,
     * and then session, command and subscription calls do nothing.
     */
    private var device: CeaSmartAppsDevice? = null
    private val navigationComponent = CarEasyAppsNavigationComponent()
    /**
     * Guards startDiscover against overlapping discoveries; it is cleared when a device is found
     * or appears, on a discover error and on stopDiscover.
     */
    private var isDiscovering: Boolean = false
    /**
     * Listeners are held weakly, so registering here does not keep them alive, and entries whose
     * referent was collected are removed while notifying. The copy-on-write list lets those
     * removals happen inside forEach, since each iteration walks a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<WeakReference<IMCManagerListener<MCDevice>>>()

    /**
     * Must be declared before wrapper, because Kotlin runs property initializers in declaration
     * order and wrapper passes this object to the factory during construction.
     */
    private val deviceFactoryCallback = object : IDeviceFactoryCallback {
        override fun onAltranDeviceFound(device: AltranDevice?, session: CeaDeviceAppearedSessionStatus?) {

        }

        // Registers this wrapper as the device callback so later appear, disappear and error
        // events reach the overrides below, then reports the device to listeners through
        // onDeviceFound.
        override fun onSmartAppsDeviceFound(smartAppsDevice: CeaSmartAppsDevice?, session: CeaDeviceAppearedSessionStatus?) {
            device = smartAppsDevice
            device?.setDeviceCallback(this@CeaWrapper)
            isDiscovering = false
            // Without an open session the navigation component stays unbound here; openSession
            // binds it later.
            if (session == CeaDeviceAppearedSessionStatus.WITH_SESSION) {
                navigationComponent.setDevice(device, false)
            }
            notifyDevice(session, false)
        }

        // Factory errors carry no device, so listeners get only the converted error.
        override fun onError(error: CeaDeviceFactoryError) {
            listeners.forEach {
                val reference = it.get()
                if (reference != null) {
                    reference.onError(error.toMCError())
                } else {
                    listeners.remove(it)
                }
            }
        }
    }

    /**
     * Built during construction from the constructor arguments; discovery, discard, commands and
     * subscriptions all go through it with the stored device.
     */
    private var wrapper: Wrapper = Wrapper(
            carEasyApps.getCeaDeviceFactory(
                    environment.toCeaEnvironment(),
                    CeaCapability.SMART_APPS,
                    brand.toCeaBrand(),
                    deviceFactoryCallback))

    fun setEnvironment(environment: MCEnvironment) {
        wrapper.setEnvironment(environment)
    }

    fun setManagerListener(listener: IMCManagerListener<MCDevice>) {
        listeners.apply {
            // The list is the receiver of hasCeaListener, and the listener is wrapped in a new
            // WeakReference and added only when that check returns false.
            if (!hasCeaListener(listener)) {
                add(WeakReference(listener))
            }
        }
    }

    fun removeManagerListener(listener: IMCManagerListener<MCDevice>) {
        listeners.forEach {
            // Removes every entry equal to the given listener and, in the same pass, any entry
            // whose referent has been collected.
            if (it.get() == null || it.get() == listener) {
                listeners.remove(it)
            }
        }
    }

    override fun onSmartAppsDeviceDisappeared(device: CeaSmartAppsDevice?, cause: CeaDeviceDisappearedCause?) {
        // The field is cleared and the navigation component unbound before listeners hear of it,
        // so a listener that calls back into this wrapper already sees no device.
        this.device = null
        navigationComponent.setDevice(null, false)
        // The disappearing device comes from the parameter, not the cleared field. A null
        // parameter clears state without notifying anyone, while a non-null device requires a
        // non-null cause.
        device?.let { ceaDevice ->
            val mcDevice: MCDevice = ceaDevice.toMCDevice(false)
            listeners.forEach {
                val reference = it.get()
                if (reference != null) {
                    reference.onDeviceDisappeared(mcDevice, cause!!.toMCDisconnectCause())
                } else {
                    listeners.remove(it)
                }
            }
        }
    }

    /**
     * Makes the same state changes as onSmartAppsDeviceFound, except that the device callback is
     * not registered again and listeners get onDeviceAppeared instead of onDeviceFound.
     */
    override fun onSmartAppsDeviceAppeared(device: CeaSmartAppsDevice?, session: CeaDeviceAppearedSessionStatus?) {
        this.device = device
        isDiscovering = false
        if (session == CeaDeviceAppearedSessionStatus.WITH_SESSION) {
            navigationComponent.setDevice(this.device, false)
        }
        notifyDevice(session, true)
    }

    override fun error(device: CeaSmartAppsDevice?, error: CeaDeviceError?) {
        // Nothing is reported when the device is null; otherwise error must be non-null, and the
        // device and error are converted again for each live listener.
        device?.let { ceaDevice ->
            listeners.forEach {
                val reference = it.get()
                if (reference != null) {
                    val mcDevice: MCDevice = ceaDevice.toMCDevice()
                    val mcError = error!!.toMCError()
                    reference.onDeviceError(mcDevice, mcError)
                } else {
                    listeners.remove(it)
                }
            }
        }
    }

    /**
     * Reads the stored field, so it reports nothing if no device is set. isAppear selects
     * onDeviceAppeared over onDeviceFound, and the session status must be non-null.
     */
    private fun notifyDevice(session: CeaDeviceAppearedSessionStatus?, isAppear: Boolean) {
        device?.let { ceaDevice ->
            val mcDevice: MCDevice = ceaDevice.toMCDevice()
            listeners.forEach {
                val reference = it.get()
                if (reference != null) {
                    if (isAppear) {
                        reference.onDeviceAppeared(mcDevice, session!!.toMCSessionStatus())
                    } else {
                        reference.onDeviceFound(mcDevice, session!!.toMCSessionStatus())
                    }
                } else {
                    listeners.remove(it)
                }
            }
        }
    }

    fun startDiscover(discoverSettings: DiscoverSettings, callback: IMCCallback) {
        // A call made while discovery is already running is dropped without invoking its callback.
        if (!isDiscovering) {
            isDiscovering = true
            wrapper.discover(discoverSettings, object : IWrapperCallback {
                // Success leaves isDiscovering true; it is cleared only when a device turns up, on
                // error, or by stopDiscover.
                override fun onSuccess() {
                    callback.onSuccess()
                }

                override fun onError(error: MCError) {
                    isDiscovering = false
                    callback.onError(error)
                }
            })
        }
    }

    fun stopDiscover(callback: IMCCallback) {
        // Cleared before the wrapper answers, so a new startDiscover is accepted even if stopping
        // fails.
        isDiscovering = false
        wrapper.stopDiscover(object : IWrapperCallback {
            override fun onSuccess() {
                callback.onSuccess()
            }

            override fun onError(error: MCError) {
                callback.onError(error)
            }
        })
    }

    fun discardDevice(callback: IMCCallback) {
        // The local copy gives a stable non-null value for the call, since the field can change
        // from callbacks; with no device the discard is reported as already done.
        val d = device
        if (d == null) {
            callback.onSuccess()
        } else {
            wrapper.discardDevice(d, object : IWrapperCallback {
                override fun onSuccess() {
                    callback.onSuccess()
                }

                override fun onError(error: MCError) {
                    callback.onError(error)
                }
            })
        }
    }

    fun openSession(token: String, callback: IMCSessionCallback<MCDevice>) {
        // With no stored device nothing runs and the callback is never invoked.
        device?.openSession(token, object : ICallbackListener {
            override fun result(device: CeaDevice?, map: Map<String, Any>?) {
                // Binds the navigation component to the stored field, while the device reported to
                // the callback below is the one the SDK passes in.
                navigationComponent.setDevice(this@CeaWrapper.device, false)
                // Listeners learn of the opened session before the caller's own callback runs.
                listeners.forEach {
                    val reference = it.get()
                    if (reference != null) {
                        reference.onCeaSessionChanged(MCSessionEvent.OPENED)
                    } else {
                        listeners.remove(it)
                    }
                }
                // The SDK-supplied device must be non-null here and the map is cast to a non-null
                // map; the error branch likewise requires a non-null device and error.
                callback.onSuccess(device!!.toMCDevice(), map as Map<String, Any>)
            }

            override fun error(device: CeaDevice?, error: CeaError?) {
                callback.onError(device!!.toMCDevice(), error?.toMCError()!!)
            }
        })
    }

    fun sendCommands(commands: Commands, callback: IMCCommandCallback) {
        // With no device the call returns silently and the callback never fires.
        val d = device ?: return
        wrapper.sendCommands(d, commands, callback, 0)
    }

    fun subscribe(signal: Signal, callback: IMCSubscribeCallback<MCDevice>) {
        val d = device ?: return
        // The subscription is keyed by the signal's name, and each update arriving through
        // onResult is forwarded with the original Signal object.
        wrapper.subscribe(d, signal.name, object : IWrapperSubscribeResult{
            override fun onError(ceaDevice: CeaDevice, error: MCError) {
                callback.onError(signal, ceaDevice.toMCDevice(), error)
            }

            override fun onSuccess(ceaDevice: CeaDevice) {
                callback.onSuccess(signal, ceaDevice.toMCDevice())
            }

            override fun onResult(ceaDevice: CeaDevice, result: Map<String, Any>) {
                callback.onUpdateInfo(signal, ceaDevice.toMCDevice(), result)
            }
        })
    }

    fun getDevice(): MCDevice? {
        return device?.toMCDevice()
    }

    fun isSessionOpened(): Boolean {
        // False when there is no device.
        return device?.isSessionOpened ?: false
    }

    /**
     * The navigation calls don't check the stored device; they rely on whatever device was last
     * bound to navigationComponent.
     */
    fun sendDestinationFromIntent(intent: Intent, useDefaultDestinationApp: Boolean, callback: VCNavigationStatusCallback) {
        navigationComponent.sendDestinationFromIntent(intent, useDefaultDestinationApp, object : NavigationStatusCallback {
            override fun result(location: CeaNavigationLocation, status: CeaNavigationStatus) {
                // SENT, NOT_AVAILABLE and STORE map to their VC counterparts, and any other status
                // becomes UNKNOWN.
                val mcStatus = when (status) {
                    CeaNavigationStatus.SENT -> VCNavigationStatus.SENT
                    CeaNavigationStatus.NOT_AVAILABLE -> VCNavigationStatus.NOT_AVAILABLE
                    CeaNavigationStatus.STORE -> VCNavigationStatus.STORE
                    else -> VCNavigationStatus.UNKNOWN
                }
                callback.result(location.toVCLocation(), mcStatus)
            }

            override fun error(error: CeaNavigationError) {
                callback.failure(error.toVCNavigationError())
            }
        })
    }

    fun sendDestinationFromText(text: String, useDefaultDestinationApp: Boolean, callback: VCNavigationStatusCallback) {
        navigationComponent.sendDestinationFromText(text, useDefaultDestinationApp, object : NavigationStatusCallback {
            override fun result(location: CeaNavigationLocation, status: CeaNavigationStatus) {
                val mcStatus = when (status) {
                    CeaNavigationStatus.SENT -> VCNavigationStatus.SENT
                    CeaNavigationStatus.NOT_AVAILABLE -> VCNavigationStatus.NOT_AVAILABLE
                    CeaNavigationStatus.STORE -> VCNavigationStatus.STORE
                    else -> VCNavigationStatus.UNKNOWN
                }
                callback.result(location.toVCLocation(), mcStatus)
            }

            override fun error(error: CeaNavigationError) {
                callback.failure(error.toVCNavigationError())
            }
        })
    }

    fun sendDestination(location: VCNavigationLocation, callback: VCNavigationSimpleStatusCallback) {
        navigationComponent.sendDestination(location.toCeaNavigationLocation(), object : NavigationSimpleStatusCallback {
            override fun result(status: CeaNavigationStatus) {
                // Unlike the text and intent variants, STORE has no branch here, so it reaches the
                // callback as UNKNOWN.
                val vcStatus = when(status) {
                    CeaNavigationStatus.SENT -> VCNavigationStatus.SENT
                    CeaNavigationStatus.NOT_AVAILABLE -> VCNavigationStatus.NOT_AVAILABLE
                    else -> VCNavigationStatus.UNKNOWN
                }
                callback.result(vcStatus)
            }

            override fun error(error: CeaNavigationError) {
                callback.failure(error.toVCNavigationError())
            }
        })
    }

    fun getCoordinatesFromIntent(intent: Intent, callback: VCGetCoordinatesCallback) {
        navigationComponent.getCoordinatesFromIntent(intent, object : GetCoordinatesCallback {
            override fun result(location: CeaNavigationLocation) {
                // The location is built field by field from latitude, longitude and address
                // instead of through toVCLocation.
                callback.result(VCNavigationLocation(location.latitude, location.longitude, location.address))
            }

            override fun error(error: CeaNavigationError) {
                callback.failure(error.toVCNavigationError())
            }
        })
    }

    fun getCoordinatesFromText(text: String, callback: VCGetCoordinatesCallback) {
        navigationComponent.getCoordinatesFromText(text, object : GetCoordinatesCallback {
            override fun result(location: CeaNavigationLocation) {
                callback.result(VCNavigationLocation(location.latitude, location.longitude, location.address))
            }

            override fun error(error: CeaNavigationError) {
                callback.failure(error.toVCNavigationError())
            }
        })
    }

    fun getSuggestedDestination(callback: VCSuggestedDestinationCallback) {
        navigationComponent.getSuggestedDestination(object : SuggestedDestinationCallback {
            override fun result(mmfLocation: CeaNavigationLocation?) {
                // A null suggestion is passed on as result(null); this path has no failure
                // callback.
                mmfLocation?.let { callback.result(VCNavigationLocation(it.latitude, it.longitude, it.address)) } ?: callback.result(null)
            }
        })
    }

    fun getPrivacy(callback: VCGetPrivacyCallback) {
        val d = device
        // Checks run in order: a missing device fails with DeviceDisappeared before the session is
        // checked, and only a device with an open session sends the GetPrivacy command.
        when {
            d == null -> callback.failure(MCError.DeviceDisappeared)
            !d.isSessionOpened -> callback.failure(MCError.SessionNotOpened)
            else -> {
                val param = MCCommand.GetPrivacy
                wrapper.sendCommands(d, Commands(param), object : IMCCommandCallback {
                    override fun onError(error: MCError) {
                        callback.failure(error)
                    }

                    override fun onSuccess(commands: Commands, result: Map<String, Any>) {
                        // If the reply lacks the key or holds a non-Int value, the method returns
                        // and the callback is never called.
                        val value = result[param.key] as? Int ?: return
                        // 2: no privacy, 1: geolocation private, anything else: fully private
                        val privacy = if (value == 2)
                            VCPrivacy.NONE
                        else if (value == 1) VCPrivacy.GEOLOCATION_PRIVATE
                        else VCPrivacy.FULL_PRIVATE
                        callback.result(privacy)
                    }
                })
            }
        }
    }
}
