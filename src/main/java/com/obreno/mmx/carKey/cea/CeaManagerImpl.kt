/*
 * Connects the car-key module to the vehicle-connection layer through a CeaWrapper built at
 * construction, and receives that layer's device and session events by passing itself as the
 * wrapper's listener. startDiscover stores a PairingListener, and the found, appeared and layer
 * error events are later relayed to it, so it has to be called before those events can reach a
 * caller. UIN requests report through their own listener, while the outcomes of starting and
 * stopping discovery are only logged.
 */
package com.obreno.mmx.carKey.cea

import android.content.Context
import com.obreno.cd2.careasyapps.CarEasyApps
import com.obreno.cd2.vehicleconnection.MCSingleton
import com.obreno.cd2.vehicleconnection.callbacks.IMCCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCCommandCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCManagerListener
import com.obreno.cd2.vehicleconnection.enums.MCBrand
import com.obreno.cd2.vehicleconnection.enums.MCDisconnectCause
import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.cd2.vehicleconnection.enums.MCSessionEvent
import com.obreno.cd2.vehicleconnection.enums.MCSessionStatus
import com.obreno.cd2.vehicleconnection.models.MCCommand
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.commands.Commands
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.cd2.vehicleconnection.models.settings.DiscoverSettings
import com.obreno.cd2.vehicleconnection.wrapper.CeaWrapper
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.carKey.model.PairingListener
import com.obreno.mmx.carKey.model.UINCommandListener
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.verbose
import com.obreno.mmx.carKey.utils.extensions.warning

/**
 * The environment given here is the starting one; configure later sets a new environment on the
 * same wrapper.
 */
internal class CeaManagerImpl(
    context: Context,
    environment: MCEnvironment,
    brand: MCBrand) : ICeaManager, IMCManagerListener<MCDevice> {
    private val carEasyApps: CarEasyApps
    private val ceaWrapper: CeaWrapper
    /**
     * Set by startDiscover and kept until the next call, since stopDiscover does not clear it;
     * while null, device events are logged but not relayed.
     */
    private var pairingListener: PairingListener? = null

    override fun configure(environment: CarKeyEnvironment) {
        verbose(methodName = "configure", message = "environment: $environment")

        // Only PREPROD selects the preproduction environment; every other value, that is PROD,
        // maps to MCEnvironment.PROD.
        this.ceaWrapper.setEnvironment(if(environment == CarKeyEnvironment.PREPROD) MCEnvironment.PREPROD else MCEnvironment.PROD)
    }

    override fun getUinCommand(listener: UINCommandListener?) {
        verbose(methodName = "getUinCommand")

        val ceaCommand = MCCommand.GetUIN
        val ceaCommands = Commands(ceaCommand)

        // The response map of the single GetUIN command is passed on unchanged; with a null
        // listener the result or error is dropped.
        ceaWrapper.sendCommands(ceaCommands, object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, response: Map<String, Any>) {
                listener?.onSuccess(response)
            }

            override fun onError(error: MCError) {
                listener?.onFailure(error)
            }
        })
    }

    override fun stopDiscover() {
        // The outcome is only logged, and the stored pairingListener stays in place, so later
        // device events still reach it.
        this.ceaWrapper.stopDiscover(object : IMCCallback {
            override fun onSuccess() {
                debug(methodName = "stopDiscover::onSuccess")
            }

            override fun onError(error: MCError) {
                warning(methodName = "stopDiscover::onError", error = error.toString())
            }
        })
    }

    override fun onDeviceAppeared(device: MCDevice, status: MCSessionStatus) {
        debug(methodName = "onDeviceAppeared")

        this.pairingListener?.onAppeared()
    }

    /**
     * Disappearance and per-device errors are only logged and are not reported to the pairing
     * listener.
     */
    override fun onDeviceDisappeared(device: MCDevice, status: MCDisconnectCause) {
        debug(methodName = "onDeviceDisappeared")
    }

    override fun onDeviceError(device: MCDevice, error: MCError) {
        debug(methodName = "onDeviceError")
    }

    override fun onDeviceFound(device: MCDevice, status: MCSessionStatus) {
        debug(methodName = "onDeviceFound")

        this.pairingListener?.onFound()
    }

    /**
     * Errors from the connection layer are forwarded to the current pairing listener as a failure.
     */
    override fun onError(error: MCError) {
        debug(methodName = "onError", message = error.toString())

        this.pairingListener?.onFailure(error)
    }

    override fun startDiscover(listener: PairingListener?) {
        debug(methodName = "startDiscover", message = "$listener")

        // Stored before discovery starts so that found and appeared events raised during it are
        // relayed; a second call replaces the earlier listener.
        this.pairingListener = listener
        // Discover with an empty device list
        val discoverSettingsCea = DiscoverSettings.CEADevices(arrayListOf())

        this.ceaWrapper.startDiscover(discoverSettingsCea, object : IMCCallback {
            override fun onSuccess() {
                debug(methodName = "startDiscover::onSuccess", message = "${pairingListener}")
            }

            // A failure to start is only logged; the listener is not told through onFailure here.
            override fun onError(error: MCError) {
                warning(methodName = "startDiscover::onError", error = "${pairingListener}, $error")
            }
        })
    }

    /**
     * Session changes are logged and not passed on.
     */
    override fun onCeaSessionChanged(sessionEvent: MCSessionEvent) {
        debug(methodName = "onCeaSessionChanged", message = "event: $sessionEvent")
    }

    override fun getDevice(): MCDevice? {
        return this.ceaWrapper.getDevice()
    }

    /**
     * Assigns both wrapper fields; this object is handed to CeaWrapper as its IMCManagerListener,
     * which is how the overrides above receive events.
     */
    init {
        this.carEasyApps = MCSingleton.getInstance(context).carEasyApps
        this.ceaWrapper = CeaWrapper.getInstance(carEasyApps, environment, brand, this)
    }
}
