/*
 * Adapts a vehicle-connection wrapper to the module's ICeaManager. It sets the backend
 * environment, runs device discovery, opens a session with a token, and sends protocol commands
 * and navigation requests, turning each wrapper callback into a sealed result passed to the
 * caller's lambda. Device and session events come through one manager listener, registered once at
 * construction, and go to whichever handler setListener last stored; events that arrive before
 * then are dropped. Each request method returns at once and reports only through the result lambda
 * given to that call.
 */
package com.obreno.mmx.mmxceanavigation.cea

import android.content.Intent
import com.obreno.cd2.vehicleconnection.callbacks.IMCCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCCommandCallback
import com.obreno.cd2.vehicleconnection.callbacks.IMCManagerListener
import com.obreno.cd2.vehicleconnection.callbacks.IMCSessionCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetCoordinatesCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCGetPrivacyCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCNavigationSimpleStatusCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCNavigationStatusCallback
import com.obreno.cd2.vehicleconnection.enums.MCCommandType
import com.obreno.cd2.vehicleconnection.enums.MCDisconnectCause
import com.obreno.cd2.vehicleconnection.enums.MCEnvironment
import com.obreno.cd2.vehicleconnection.enums.MCSessionEvent
import com.obreno.cd2.vehicleconnection.enums.MCSessionStatus
import com.obreno.cd2.vehicleconnection.enums.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.models.MCCommand
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.cd2.vehicleconnection.models.MCEvent
import com.obreno.cd2.vehicleconnection.models.VCNavigationError
import com.obreno.cd2.vehicleconnection.models.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.models.VCPrivacy
import com.obreno.cd2.vehicleconnection.models.commands.Command
import com.obreno.cd2.vehicleconnection.models.commands.Commands
import com.obreno.cd2.vehicleconnection.models.device.MCDevice
import com.obreno.cd2.vehicleconnection.models.settings.DiscoverSettings
import com.obreno.cd2.vehicleconnection.wrapper.CeaWrapper
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.model.Coordinates
import com.obreno.mmx.mmxceanavigation.model.DestinationIntent
import com.obreno.mmx.mmxceanavigation.model.DestinationLocation
import com.obreno.mmx.mmxceanavigation.model.DeviceResult
import com.obreno.mmx.mmxceanavigation.model.GetPrivacy
import com.obreno.mmx.mmxceanavigation.model.GetVin
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.OpenSession
import com.obreno.mmx.mmxceanavigation.model.SupportedVersionCommand
import com.obreno.mmx.mmxceanavigation.model.UINCommand
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.toCeaError
import com.obreno.mmx.mmxceanavigation.util.toInternalNavigationStatus
import com.obreno.mmx.mmxceanavigation.util.toMMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.util.toMMXCEAPrivacy
import com.obreno.mmx.mmxceanavigation.util.toNavigationLocation
import com.obreno.mmx.mmxceanavigation.util.toVCNavigationLocation

internal class CeaManagerImpl(private val ceaWrapper: CeaWrapper) : ICeaManager {

    /**
     * Holds one handler for device and session events. It is null until setListener runs, and each
     * later call replaces the previous handler. While it is null, every `?.invoke` in the listener
     * skips, so those events are lost.
     */
    private var iDeviceConnect: ((DeviceResult) -> Unit)? = null

    /**
     * The wrapper holds its listeners weakly, so this one is kept here: once collected, the opened
     * session would no longer reach the pending requests.
     */
    private lateinit var managerListener: IMCManagerListener<MCDevice>

    init {
        // The listener must be assigned before it is registered below. Reading an unassigned
        // lateinit property throws UninitializedPropertyAccessException.
        managerListener = object : IMCManagerListener<MCDevice> {
            override fun onDeviceAppeared(device: MCDevice, status: MCSessionStatus) {
                // Any status other than WITHOUT_SESSION is reported as SessionOpened. A device
                // that shows up with a session already active therefore never produces Appeared.
                if (status == MCSessionStatus.WITHOUT_SESSION) {
                    iDeviceConnect?.invoke(DeviceResult.Appeared)
                } else {
                    iDeviceConnect?.invoke(DeviceResult.SessionOpened)
                }
            }

            // This follows the same rule as onDeviceAppeared, except that a device without a
            // session is reported as Found rather than Appeared.
            override fun onDeviceFound(device: MCDevice, status: MCSessionStatus) {
                if (status == MCSessionStatus.WITHOUT_SESSION) {
                    iDeviceConnect?.invoke(DeviceResult.Found)
                } else {
                    iDeviceConnect?.invoke(DeviceResult.SessionOpened)
                }
            }

            // Disappearance is not forwarded, so the caller gets no DeviceResult when the device
            // goes away.
            override fun onDeviceDisappeared(device: MCDevice, status: MCDisconnectCause) {
            }

            override fun onCeaSessionChanged(sessionEvent: MCSessionEvent) {
                // Only OPENED is forwarded. Any other session event is ignored, so the caller is
                // not told when a session ends.
                if (sessionEvent == MCSessionEvent.OPENED) {
                    iDeviceConnect?.invoke(DeviceResult.SessionOpened)
                }
            }

            // Device-specific errors are dropped here. Only the general onError below reaches the
            // caller.
            override fun onDeviceError(device: MCDevice, error: MCError) {
            }

            override fun onError(error: MCError) {
                // The wrapper's MCError is converted with toCeaError, so callers only see the
                // module's own error type.
                iDeviceConnect?.invoke(DeviceResult.Error(error.toCeaError()))
            }
        }
        ceaWrapper.setManagerListener(managerListener)
    }

    override fun setListener(iDeviceConnect: (DeviceResult) -> Unit) {
        this.iDeviceConnect = iDeviceConnect
    }

    override fun configure(environment: MMXCEANavigationEnvironment) {
        // Because this `when` is an expression, adding a constant to MMXCEANavigationEnvironment
        // stops compiling until it is mapped here.
        val env = when (environment) {
            MMXCEANavigationEnvironment.PREPROD -> MCEnvironment.PREPROD
            MMXCEANavigationEnvironment.PROD -> MCEnvironment.PROD
        }
        ceaWrapper.setEnvironment(env)
    }

    override fun startDiscover() {
        // The list stays empty, since nothing is added to it before it is passed to the discovery
        // settings.
        val uins = mutableListOf<String>()
        val settings = DiscoverSettings.CEADevices(uins)
        // Both callbacks are empty, so a failure to start discovery is never reported. Discovery
        // results arrive only through managerListener.
        ceaWrapper.startDiscover(settings, object : IMCCallback {
            override fun onSuccess() {
            }

            override fun onError(error: MCError) {
            }
        })
    }

    override fun stopDiscover() {
        // The outcome of stopping discovery is discarded, so the caller cannot tell whether it
        // succeeded.
        ceaWrapper.stopDiscover(object : IMCCallback {
            override fun onSuccess() {
            }

            override fun onError(error: MCError) {
            }
        })
    }

    override fun discardDevice() {
        // Success and error are both swallowed here as well, so getDevice is the only way to check
        // the result afterwards.
        ceaWrapper.discardDevice(object : IMCCallback {
            override fun onSuccess() {
            }

            override fun onError(error: MCError) {
            }

        })
    }

    override fun getDevice(): MCDevice? {
        return ceaWrapper.getDevice()
    }

    override fun getUin(): String? {
        // Returns null whenever the wrapper currently holds no device.
        return getDevice()?.uin
    }

    override fun isSessionOpened(): Boolean {
        return ceaWrapper.isSessionOpened()
    }

    override fun getSupportedVersion(result: (SupportedVersionCommand) -> Unit) {
        // The same key string is used to read the value back out of the response map, so both
        // places must change together.
        val cmd = Command(MCCommandType.GET, "CEA.Protocol.SupportedVersions", "")
        ceaWrapper.sendCommands(Commands(cmd), object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, response: Map<String, Any>) {
                debug(this@CeaManagerImpl::class.java, "getSupportedVersion::response", response.toString())
                // If the key is missing or its value is null, the version becomes "" through
                // orEmpty. A non-String value makes the `as String?` cast throw.
                val supportedVersion = (response["CEA.Protocol.SupportedVersions"] as String?).orEmpty()
                debug(this@CeaManagerImpl::class.java, "getSupportedVersion::result", "version: $supportedVersion")
                result(SupportedVersionCommand.Success(supportedVersion))
            }

            override fun onError(error: MCError) {
                result(SupportedVersionCommand.Failed(error))
            }
        })
    }

    override fun getUinCommand(result: (UINCommand) -> Unit) {
        ceaWrapper.sendCommands(Commands(MCCommand.GetUIN), object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, response: Map<String, Any>) {
                // The raw response map is passed through unparsed, so callers must pull the UIN
                // out of it themselves.
                result(UINCommand.Success(response))
            }

            override fun onError(error: MCError) {
                result(UINCommand.Failed(error))
            }
        })
    }

    override fun openSession(token: String, result: (OpenSession) -> Unit) {
        ceaWrapper.openSession(token, object : IMCSessionCallback<MCDevice> {
            // Intermediate session events are ignored. The caller only hears the final success or
            // failure.
            override fun onEvent(device: MCDevice, event: MCEvent) {
            }

            override fun onSuccess(device: MCDevice, response: Map<String, Any>) {
                // The response map is discarded, so Success carries no data.
                result(OpenSession.Success())
            }

            override fun onError(device: MCDevice, error: MCError) {
                result(OpenSession.Failed(error))
            }
        })
    }

    override fun getVin(result: (GetVin) -> Unit) {
        // Works the same way as getSupportedVersion, but the whole response map is returned as it
        // is instead of one extracted value.
        val cmd = Command(MCCommandType.GET, "CEA.Configuration.VIN", "")
        ceaWrapper.sendCommands(Commands(cmd), object : IMCCommandCallback {
            override fun onSuccess(commands: Commands, response: Map<String, Any>) {
                result(GetVin.Success(response))
            }

            override fun onError(error: MCError) {
                result(GetVin.Failed(error))
            }
        })
    }

    override fun getCoordinates(text: String, result: (Coordinates) -> Unit) {
        // Resolves free text to a location. The result is converted with toNavigationLocation, and
        // a failure goes through toCeaError.
        ceaWrapper.getCoordinatesFromText(text, object : VCGetCoordinatesCallback {
            override fun result(location: VCNavigationLocation) {
                result(Coordinates.Success(location.toNavigationLocation()))
            }

            override fun failure(error: VCNavigationError) {
                result(Coordinates.Failed(error.toCeaError()))
            }
        })
    }

    override fun sendDestination(intent: Intent, preserve: Boolean, result: (DestinationIntent) -> Unit) {
        ceaWrapper.sendDestinationFromIntent(intent, preserve, object : VCNavigationStatusCallback {
            override fun result(location: VCNavigationLocation, status: VCNavigationStatus) {
                // The status uses toInternalNavigationStatus, while the location-based overload
                // below uses toMMXCEANavigationStatus, so the two overloads report their status in
                // different types.
                result(DestinationIntent.Success(location.toNavigationLocation(), status.toInternalNavigationStatus()))
            }

            override fun failure(error: VCNavigationError) {
                result(DestinationIntent.Failed(error.toCeaError()))
            }
        })
    }

    override fun sendDestination(destination: MMXCEANavigationLocation, result: (DestinationLocation) -> Unit) {

        // The module location is converted to the wrapper's type before the request. This overload
        // returns only a status, not the resolved location.
        val location = destination.toVCNavigationLocation()
        val callback = object : VCNavigationSimpleStatusCallback {
            override fun result(status: VCNavigationStatus) {
                result(DestinationLocation.Success(status.toMMXCEANavigationStatus()))
            }

            override fun failure(error: VCNavigationError) {
                result(DestinationLocation.Failed(error.toCeaError()))
            }
        }
        ceaWrapper.sendDestination(location, callback)
    }

    override fun getPrivacy(vin: String, result: (GetPrivacy) -> Unit) {
        // The wrapper is called without arguments, so the result depends only on the wrapper's own
        // state.
        ceaWrapper.getPrivacy(object : VCGetPrivacyCallback {
            override fun result(privacy: VCPrivacy) {
                result(GetPrivacy.Success(privacy.toMMXCEAPrivacy()))
            }

            // This failure carries an MCError rather than the VCNavigationError used by the
            // navigation callbacks. Both are mapped through toCeaError.
            override fun failure(error: MCError) {
                result(GetPrivacy.Failed(error.toCeaError()))
            }
        })
    }
}
