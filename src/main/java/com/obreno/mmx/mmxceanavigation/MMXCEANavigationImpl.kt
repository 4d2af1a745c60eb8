/*
 * Forwards app navigation requests to a vehicle head unit through an ICeaManager. These requests
 * send a destination, read the privacy state or list stored destinations. Requests that need the
 * car are validated and checked against Bluetooth state, then parked in a map keyed by request
 * type. A device event, or a device already found, runs the chain getCarData, getToken,
 * openSession and verifyVin. verifyVin runs each parked request whose VIN matches the car's, and
 * it also pushes any destination stored for that VIN. If the car can't be reached and the caller
 * asked to preserve, the destination is saved in the preferences repository and reported as
 * STORED.
 */
package com.obreno.mmx.mmxceanavigation

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent

import com.obreno.cd2.vehicleconnection.models.MCCommand
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.cea.ICeaManager
import com.obreno.mmx.mmxceanavigation.data.IPreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.InvalidCauseEnum
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.RequestType
import com.obreno.mmx.mmxceanavigation.model.Coordinates
import com.obreno.mmx.mmxceanavigation.model.DestinationLocation
import com.obreno.mmx.mmxceanavigation.model.DeviceResult
import com.obreno.mmx.mmxceanavigation.model.GetPrivacy
import com.obreno.mmx.mmxceanavigation.model.GetVin
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.mmx.mmxceanavigation.model.OpenSession
import com.obreno.mmx.mmxceanavigation.model.PendingRequest
import com.obreno.mmx.mmxceanavigation.model.SaveStoredDestination
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationUserVin
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationsUser
import com.obreno.mmx.mmxceanavigation.model.SupportedVersionCommand
import com.obreno.mmx.mmxceanavigation.model.UINCommand
import com.obreno.mmx.mmxceanavigation.util.deviceNotFoundError
import com.obreno.mmx.mmxceanavigation.util.isMyMServiceRunning
import com.obreno.mmx.mmxceanavigation.util.isNavigationServiceRunning
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning
import com.obreno.mmx.mmxceanavigation.util.isValidLatLng
import com.obreno.mmx.mmxceanavigation.util.VINHelper

import java.net.HttpURLConnection
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds at most one in-flight request per RequestType, plus the retry flag for session opening.
 * Results come back through the CEA listener and the async callbacks below, so every path must end
 * by notifying the request's callback and removing its map entry.
 */
internal class MMXCEANavigationImpl(
    private val context: Context,
    internal val cea: ICeaManager,
    private val bluetoothAdapter: BluetoothAdapter?,
    internal val tokenManager: IHUTokenManager,
    private val authentManager: IAuthentManager,
    private val preferencesRepository: IPreferencesRepository
) : IMMXCEANavigationManager {

    // Avoids retrying the session opening more than once
    private var isRetrying: Boolean = false
    /**
     * Keyed by request type, so a second request of a type replaces the first (see
     * checkCeaStatus). The capacity hint is the number of RequestType values, one slot per type.
     */
    private val pendingRequests: ConcurrentHashMap<RequestType, PendingRequest> =
        ConcurrentHashMap<RequestType, PendingRequest>(RequestType.values().size)
    /**
     * Set by setOnStoredDestinationSentCallback. It is told only when a destination saved earlier
     * for offline delivery reaches the car, never for live sends.
     */
    private var onStoredDestinationSentCallback: MMXCEAOnStoredDestinationSentCallback? = null

    /**
     * Registers the single CEA listener when the object is built. Device and session events drive
     * the session chain, while errors fail everything pending.
     */
    init {
        cea.setListener {
            when (it) {
                DeviceResult.Appeared,
                DeviceResult.Found -> {
                    debug(javaClass, "setListener.DeviceResult", "result: $it")
                    // A device that appeared or was found has no session yet, so the UIN, token
                    // and session steps start here.
                    getCarData()
                }
                DeviceResult.SessionOpened -> {
                    debug(javaClass, "setListener.DeviceResult.SessionOpened", "result: $it")
                    // With a session open the car can be asked for its VIN, which is where parked
                    // requests are finally dispatched.
                    verifyVin()
                }
                is DeviceResult.Error -> {
                    warning(javaClass, "setListener.DeviceResult.Error", it.error)
                    // A device-level error fails every parked request, whatever its type.
                    pendingRequestsFailed(it.error)
                }
            }
        }
    }

    // SUCCESS callbacks

    private fun sendDestinationCallbackSuccess(status: MMXCEANavigationStatus) {
        // This uses `.let` rather than `?.let`, so the block runs even when no entry exists. The
        // cast then gives null, and the entry for SEND_DESTINATION is still removed.
        pendingRequests[RequestType.SEND_DESTINATION]?.callback.let {
            (it as? MMXCEASendDestinationCallback)?.onSuccess(status)
            pendingRequests.remove(RequestType.SEND_DESTINATION)
        }
    }

    /**
     * Same pattern as sendDestinationCallbackSuccess, for the GET_PRIVACY slot and its privacy
     * callback type.
     */
    private fun getPrivacyCallbackSuccess(privacy: MMXCEANavigationPrivacy) {
        pendingRequests[RequestType.GET_PRIVACY]?.callback.let {
            (it as? MMXCEAGetPrivacyCallback)?.onSuccess(privacy)
            pendingRequests.remove(RequestType.GET_PRIVACY)
        }
    }

    // FAILED callbacks

    private fun setCallbackFailure(type: RequestType, error: MMXCEANavigationError) {
        // If nothing is pending for the type, nobody is notified. Removal always follows, so the
        // slot is free for the next request.
        pendingRequests[type]?.callback?.onFailure(error)
        pendingRequests.remove(type)
    }

    /**
     * Iterate over all the pending requests to return a failure
     *
     * @param error The error to be returned
     */
    internal fun pendingRequestsFailed(error: MMXCEANavigationError) {
        // ConcurrentHashMap iterators tolerate removal during the loop. Removing by request.type
        // hits the same entry because checkCeaStatus stores each request under its own type.
        pendingRequests.entries.forEach { entry ->
            entry.value.callback.onFailure(error)
            pendingRequests.remove(entry.value.type)
        }
    }

    // CONFIG

    override fun configure(environment: MMXCEANavigationEnvironment) {
        verbose(javaClass, "configure", "environment: $environment")
        // The environment is saved to preferences before CEA is configured with the same value.
        preferencesRepository.saveEnvironment(environment)
        cea.configure(environment)
    }

    // GET

    override fun getCoordinates(intent: Intent, callback: MMXCEAGetCoordinatesCallback?) {
        verbose(javaClass, "getCoordinates", "intent: $intent")

        // Without EXTRA_TEXT the call fails at once with InvalidParams("Intent") and CEA is never
        // asked.
        if (!intent.hasExtra(Intent.EXTRA_TEXT)) {
            val error = MMXCEANavigationError.InvalidParams("Intent")
            warning(javaClass, "getCoordinates", error)
            callback?.onFailure(error)
            return
        }

        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        // Delegates to the String overload, which does the callback check and the lookup.
        getCoordinates(text!!, callback)
    }

    override fun getCoordinates(text: String, callback: MMXCEAGetCoordinatesCallback?) {
        verbose(javaClass, "getCoordinates", "text: $text")

        // Without a callback there is nobody to report to, so the request is dropped and no CEA
        // lookup is made.
        if (callback == null) {
            warning(javaClass, "getCoordinates", "Missing parameter callback")
            return
        }

        // CEA resolves the free text. Success and failure are passed straight to the caller, and
        // nothing is parked in pendingRequests.
        cea.getCoordinates(text) { coordinates ->
            when (coordinates) {
                is Coordinates.Success -> {
                    debug(
                        javaClass, "getCoordinates.Success",
                        "location: ${coordinates.location}"
                    )
                    callback.onSuccess(coordinates.location)
                }
                is Coordinates.Failed -> {
                    warning(javaClass, "getCoordinates.Failed", coordinates.error)
                    callback.onFailure(coordinates.error)
                }
            }
        }
    }

    override fun getStoredDestination(callback: MMXCEAGetStoredDestinationCallback) {
        verbose(javaClass, "getStoredDestination", "")

        // The login is read once here and becomes the owner field of every returned stored
        // location.
        val login = authentManager.userLogin
        if (login == null) {
            val error: MMXCEANavigationError = MMXCEANavigationError.NeedBasicAuthentication
            warning(javaClass, "getStoredDestination", error)
            callback.onFailure(error)
            return
        }

        preferencesRepository.retrieveDestinationsUser { response ->
            when (response) {
                is StoredDestinationsUser.Success -> {
                    debug(
                        javaClass, "retrieveDestinationsUser.Success",
                        "total destinations: ${response.destinations?.size}"
                    )

                    // A null map and an empty map both give an empty list, not a failure.
                    if (response.destinations.isNullOrEmpty()) {
                        callback.onSuccess(emptyList())
                        return@retrieveDestinationsUser
                    }

                    // Each map key goes into the same constructor slot that sendCeaDestination
                    // fills with the VIN, and each value goes into the destination slot.
                    val locations: List<MMXCEANavigationStoredLocation> =
                        response.destinations
                            .map { MMXCEANavigationStoredLocation(login, it.key, it.value) }
                    callback.onSuccess(locations)
                }
                is StoredDestinationsUser.Failed -> {
                    warning(javaClass, "retrieveDestinationsUser.Failed", response.error)
                    callback.onFailure(response.error)
                }
            }
        }
    }

    // LISTENER

    override fun setOnStoredDestinationSentCallback(callback: MMXCEAOnStoredDestinationSentCallback) {
        verbose(javaClass, "setOnStoredDestinationSentCallback", "")
        // Only one listener is kept. A later call replaces the earlier one.
        onStoredDestinationSentCallback = callback
    }

    // CLEAR

    /**
     * clear all the stored destinations
     */
    override fun clearData() {
        verbose(javaClass, "clearData", "")
        // The repository's result is ignored, so callers get no confirmation or error.
        preferencesRepository.clearDestinations { }
    }

    // SEND

    /**
     * Sends a destination from a [Intent]
     *
     * @param vin VIN Number of the targeted vehicle
     * @param intent The [Intent] which contains the location
     * @param preserve Should the location be stored if the smartphone is out of connectivity
     * @param callback The [MMXCEASendDestinationCallback] which will catch the result
     *
     * Failure: [MMXCEANavigationError.InvalidParams] Missing parameter Intent
     */
    override fun sendDestination(
        vin: String,
        intent: Intent,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?
    ) {
        verbose(javaClass, "sendDestinationIntent", "vin: $vin | intent: $intent | preserve: $preserve")

        // Same Intent check as getCoordinates, failing with InvalidParams("Intent") before any VIN
        // or login check.
        if (!intent.hasExtra(Intent.EXTRA_TEXT)) {
            val error = MMXCEANavigationError.InvalidParams("Intent")
            warning(javaClass, "sendDestinationIntent", error)
            callback?.onFailure(error)
            return
        }

        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        // Delegates to the String overload, which resolves the text to coordinates before parking
        // the request.
        sendDestination(vin, text!!, preserve, callback)
    }

    /**
     * Sends a destination from a [String]
     *
     * @param vin VIN Number of the targeted vehicle
     * @param text A [String] which contains the location
     * @param preserve Should the location be stored if the smartphone is out of connectivity
     * @param callback The [MMXCEASendDestinationCallback] which will catch the result
     *
     * Failure: [MMXCEANavigationError.MissingParams] Missing parameter : VIN,
     * Failure: [MMXCEANavigationError.BluetoothPoweredOff] Bluetooth is disabled,
     * Failure: [MMXCEANavigationError.SmartPhoneNotPaired] Phone is not paired to any device,
     * Failure: [MMXCEANavigationError.Timeout] Connectivity is not OK
     */
    override fun sendDestination(
        vin: String,
        text: String,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?
    ) {
        verbose(javaClass, "sendDestinationString", "vin: $vin | text: $text | preserve: $preserve")

        // Checks run in order: callback, blank VIN, malformed VIN, login. So a VIN of "" reports
        // MissingParams("VIN"), not InvalidParams("VIN").
        if (callback == null) {
            warning(javaClass, "sendDestinationString", "Missing parameter callback")
            return
        }

        if (vin.isBlank()) {
            warning(javaClass, "sendDestinationString", "Missing parameter VIN")
            callback.onFailure(MMXCEANavigationError.MissingParams("VIN"))
            return
        }

        if (!(VINHelper.isValidVin(vin))) {
            val error = MMXCEANavigationError.InvalidParams("VIN")
            warning(javaClass, "sendDestinationString", error)
            callback.onFailure(error)
            return
        }

        if (authentManager.userLogin == null) {
            val error: MMXCEANavigationError = MMXCEANavigationError.NeedBasicAuthentication
            warning(javaClass, "sendDestinationString", error)
            callback.onFailure(error)
            return
        }

        // The text is resolved to coordinates before any Bluetooth check. Text that cannot be
        // resolved therefore fails even when preserve is true.
        cea.getCoordinates(text) {
            when (it) {
                is Coordinates.Success -> {
                    debug(
                        javaClass, "sendDestination.getCoordinates.Success",
                        "location: ${it.location}"
                    )

                    // A successful lookup can still carry no location. That case fails with
                    // UnknownError, and no request is built.
                    if (it.location != null) {
                        val request: PendingRequest = PendingRequest.buildSendDestination(
                            vin,
                            it.location,
                            preserve,
                            callback
                        )
                        // From here the flow is the same as the location overload. checkCeaStatus
                        // decides whether to park, save or fail the request.
                        checkCeaStatus(request)
                    } else {
                        callback.onFailure(MMXCEANavigationError.UnknownError("Cannot extract a location from the intent"))
                    }
                }
                is Coordinates.Failed -> {
                    warning(javaClass, "sendDestination.getCoordinates.Failed", it.error)
                    callback.onFailure(it.error)
                }
            }
        }
    }

    /**
     * Sends a destination from a [MMXCEANavigationLocation]
     *
     * @param vin VIN Number of the targeted vehicle
     * @param destination The [MMXCEANavigationLocation] which contains the latitude and longitude
     * @param preserve Should the location be stored if the smartphone is out of connectivity
     * @param callback The [MMXCEASendDestinationCallback] which will catch the result
     *
     * Failure: [MMXCEANavigationError.MissingParams] Missing parameter : VIN,
     * Failure: [MMXCEANavigationError.BluetoothPoweredOff] Bluetooth is disabled,
     * Failure: [MMXCEANavigationError.SmartPhoneNotPaired] Phone is not paired to any device,
     * Failure: [MMXCEANavigationError.Timeout] Connectivity is not OK,
     * Failure: [MMXCEANavigationError.InvalidParams] Invalid parameter destination
     */
    override fun sendDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?
    ) {
        verbose(
            javaClass,
            "sendDestinationLocation",
            "vin: $vin | destination: $destination | preserve: $preserve"
        )

        if (callback == null) {
            warning(javaClass, "sendDestinationLocation", "Missing parameter callback")
            return
        }

        // Unlike the String overload, the destination is checked before the VIN. An invalid point
        // with a blank VIN therefore reports InvalidParams("Destination").
        if (!destination.isValidLatLng()) {
            warning(javaClass, "sendDestinationLocation", "Invalid parameter destination")
            callback.onFailure(MMXCEANavigationError.InvalidParams("Destination"))
            return
        }

        if (vin.isBlank()) {
            warning(javaClass, "sendDestinationLocation", "Missing parameter VIN")
            callback.onFailure(MMXCEANavigationError.MissingParams("VIN"))
            return
        }

        if (!(VINHelper.isValidVin(vin))) {
            val error = MMXCEANavigationError.InvalidParams("VIN")
            warning(javaClass, "sendDestinationLocation", error)
            callback.onFailure(error)
            return
        }

        if (authentManager.userLogin == null) {
            val error: MMXCEANavigationError = MMXCEANavigationError.NeedBasicAuthentication
            warning(javaClass, "sendDestinationLocation", error)
            callback.onFailure(error)
            return
        }

        // The request carries the preserve flag, so checkCeaStatus can fall back to saving this
        // destination.
        val request: PendingRequest =
            PendingRequest.buildSendDestination(vin, destination, preserve, callback)
        checkCeaStatus(request)
    }

    // GET PRIVACY

    override fun getPrivacy(vin: String, callback: MMXCEAGetPrivacyCallback) {
        verbose(javaClass, "getPrivacy", "vin: $vin")

        // Same checks and order as the send paths: blank VIN, then malformed VIN, then login.
        if (vin.isBlank()) {
            warning(javaClass, "getPrivacy", "Missing parameter VIN")
            callback.onFailure(MMXCEANavigationError.MissingParams("VIN"))
            return
        }

        if (!(VINHelper.isValidVin(vin))) {
            val error: MMXCEANavigationError = MMXCEANavigationError.InvalidParams("VIN")
            warning(javaClass, "getPrivacy", error)
            callback.onFailure(error)
            return
        }

        if (authentManager.userLogin == null) {
            val error: MMXCEANavigationError = MMXCEANavigationError.NeedBasicAuthentication
            warning(javaClass, "getPrivacy", error)
            callback.onFailure(error)
            return
        }

        // The request is handed to checkCeaStatus. Once the session chain reaches verifyVin it is
        // run through getCeaPrivacy.
        val request: PendingRequest = PendingRequest.buildGetPrivacy(vin, callback)
        checkCeaStatus(request)
    }

    // LOGIC

    /**
     * confirms the bluetooth is enabled and devices are paired, then performs the request if
     * the MyMeService or the NavigationService is running
     *
     * @param request The request to be performed
     */
    private fun checkCeaStatus(request: PendingRequest) {
        verbose(javaClass, "checkCeaStatus", "request: $request")

        // Bluetooth is null
        if (bluetoothAdapter == null) {
            // A null adapter means the phone offers no Bluetooth. It is handled exactly like an
            // adapter that is switched off.
            warning(javaClass, "checkCeaStatus.Failed", "BluetoothAdapter disabled")

            // With preserve set, a Bluetooth failure is not reported as an error. The destination
            // is saved and the caller gets STORED.
            if (request.preserve) {
                saveDestination(request)
            } else {
                val error: MMXCEANavigationError = MMXCEANavigationError.BluetoothPoweredOff
                warning(javaClass, "checkCeaStatus.Failed", "error: $error")
                request.callback.onFailure(error)
            }
            return
        }

        // Bluetooth is off
        if (!bluetoothAdapter.isEnabled) {
            warning(javaClass, "checkCeaStatus.Failed", "BluetoothAdapter disabled")

            if (request.preserve) {
                saveDestination(request)
            } else {
                val error: MMXCEANavigationError = MMXCEANavigationError.BluetoothPoweredOff
                warning(javaClass, "checkCeaStatus.Failed", "error: $error")
                request.callback.onFailure(error)
            }
            return
        }

        // No device found
        val pairedDevices: MutableSet<BluetoothDevice> = bluetoothAdapter.bondedDevices
        // Any bonded device counts. Whether one of them is the car is not checked here.
        if (pairedDevices.isEmpty()) {
            warning(javaClass, "checkCeaStatus.Failed", "BluetoothAdapter no devices")

            if (request.preserve) {
                saveDestination(request)
            } else {
                val error: MMXCEANavigationError = MMXCEANavigationError.SmartPhoneNotPaired
                warning(javaClass, "checkCeaStatus.Failed", "error: $error")
                request.callback.onFailure(error)
            }
            return
        }

        // Put request
        val previous: PendingRequest? = pendingRequests.put(request.type, request)
        previous?.callback?.onFailure(
            MMXCEANavigationError.UnknownError("A newer request of the same type replaced this one")
        )

        // Continue only if MyMeService or NavigationService is running
        if (this@MMXCEANavigationImpl.context.isMyMServiceRunning() || this@MMXCEANavigationImpl.context.isNavigationServiceRunning()) {
            // With no CEA device the request stays parked. It is picked up when the listener later
            // reports Appeared or Found and getCarData runs.
            if (cea.getDevice() != null) {
                // An open session skips the UIN, token and session steps and goes straight to the
                // VIN check.
                if (cea.isSessionOpened()) {
                    debug(javaClass, "checkCeaStatus.Success", "device WITH session")
                    verifyVin()
                } else {
                    debug(javaClass, "checkCeaStatus.Success", "device WITHOUT session")
                    getCarData()
                }
            }
        } else {
            noConnectivity(request)
        }
    }

    /**
     * Return timeout if the request is not preserved, else saves the request
     *
     * @param request The request type which returned Timeout
     */
    private fun noConnectivity(request: PendingRequest) {
        // A saved destination's entry is removed by saveDestination's callback. A failed one is
        // removed right after Timeout is reported.
        if (request.preserve) {
            saveDestination(request)
        } else {
            request.callback.onFailure(MMXCEANavigationError.Timeout)
            pendingRequests.remove(request.type)
        }
    }

    /**
     * Saves the destination of a request
     *
     * @param request The destination request to be saved
     */
    private fun saveDestination(request: PendingRequest) {
        verbose(javaClass, "saveDestination", "request: $request")

        // Requires a send-destination request, because both the location and the callback cast
        // below assume one. Callers reach this only when preserve is true.
        preferencesRepository.saveDestination(
            request.vin,
            request.sendDestinationLocation!!
        ) { destinationRequest ->
            when (destinationRequest) {
                is SaveStoredDestination.Success -> {
                    debug(javaClass, "saveDestination.Success", "")
                    (request.callback as MMXCEASendDestinationCallback).onSuccess(MMXCEANavigationStatus.STORED)
                    // Removes the entry stored under this request's type, for both outcomes, once
                    // the repository answers.
                    pendingRequests.remove(request.type)
                }
                is SaveStoredDestination.Failed -> {
                    warning(javaClass, "saveDestination.Failed", destinationRequest.error)
                    request.callback.onFailure(destinationRequest.error)
                    pendingRequests.remove(request.type)
                }
            }
        }
    }

    /**
     * retrieves CarData from UINCommand
     */
    private fun getCarData() {
        verbose(javaClass, "getCarData", "")

        // Every CEA step first checks for a device. If there is none, all pending requests fail
        // with deviceNotFoundError.
        if (cea.getDevice() == null) {
            val error = deviceNotFoundError
            warning(javaClass, "getCarData", error)
            pendingRequestsFailed(error)
            return
        }

        // Asks the car for its UIN, which becomes the carData used to build the session token.
        cea.getUinCommand {
            when (it) {
                is UINCommand.Success -> {
                    // A null or empty response map fails every pending request with
                    // InvalidResponse(NO_DATA).
                    if (it.response.isNullOrEmpty()) {
                        val error: MMXCEANavigationError =
                            MMXCEANavigationError.InvalidResponse(InvalidCauseEnum.NO_DATA)
                        warning(javaClass, "getCarData.getUinCommand.Success", error)
                        pendingRequestsFailed(error)
                        return@getUinCommand
                    }

                    // The UIN is taken from the entry under MCCommand.GetUIN.key and cast to
                    // String.
                    val carData: String = it.response[MCCommand.GetUIN.key] as String
                    debug(javaClass, "getCarData.getUinCommand.Success", "carData: $carData")

                    // Each fresh chain from getCarData allows one token-refresh retry in
                    // openSession. The retry itself re-enters at getToken, so the flag stays set
                    // during it.
                    isRetrying = false
                    getToken(carData)
                }
                is UINCommand.Failed -> {
                    val error: MMXCEANavigationError =
                        MMXCEANavigationError.CEAError(it.error.code, it.error.message)
                    warning(javaClass, "getCarData.getUinCommand.Failed", error)
                    pendingRequestsFailed(error)
                }
            }
        }
    }

    /**
     * Retrieves the token created using the [carData] from CEA
     *
     * @param carData The carData to create the token
     */
    @Suppress("SpellCheckingInspection")
    private fun getToken(carData: String) {
        verbose(javaClass, "getToken", "carData: $carData")

        // Requests the CEA token with the given token function id, then opens the session
        fun requestCeaToken(tokenId: Int) {
            // The session is opened with the token the manager returns; a token failure fails
            // every pending request.
            GetTokenHandler(this, carData).invoke(tokenId)
        }

        // The car's supported-version reply picks which token function id is requested.
        cea.getSupportedVersion {
            when (it) {
                is SupportedVersionCommand.Failed -> {
                    warning(
                        javaClass, "getToken.getSupportedVersion.Failure",
                        "error: ${it.error}"
                    )
                    val error: MMXCEANavigationError =
                        MMXCEANavigationError.CEAError(it.error.code, it.error.message)
                    pendingRequestsFailed(error)
                    return@getSupportedVersion
                }
                is SupportedVersionCommand.Success -> {
                    // An empty reply is only logged. It falls through to token id 1 below.
                    if (it.response.isEmpty()) {
                        warning(
                            javaClass,
                            "getToken.getSupportedVersion.Success",
                            "response is empty, TokenV1 will be use"
                        )
                    }

                    // A reply of ["1.7.3"] starts with ["1.7 and gives 2, and exactly ["2.0"] also
                    // gives 2. A reply of ["2.0","1.7"] gives 1, because it is neither an exact
                    // match nor starts with ["1.7, and so does "".
                    val tokenId: Int =
                        if (it.response.startsWith("[\"1.7") || it.response == "[\"2.0\"]") {
                            2
                        } else {
                            // Token function id 1 also used as fallback for empty response
                            1
                        }

                    // Hands off to the local helper, which passes this instance and the carData on
                    // with the chosen id.
                    requestCeaToken(tokenId)
                }
            }
        }
    }

    /**
     * opens the session with the [token] given by CEA
     *
     * @param token The token given by CEA
     * @param carData The carData used to generate the token
     */
    @Suppress("SpellCheckingInspection")
    internal fun openSession(token: String, carData: String) {
        // Internal visibility lets code outside this class in the module call it with a token and
        // the carData that produced it.
        verbose(javaClass, "openSession", "token: $token")

        if (cea.getDevice() == null) {
            val error = deviceNotFoundError
            warning(javaClass, "openSession", error)
            pendingRequestsFailed(error)
            return
        }

        // The success branch starts no further step. verifyVin runs when the listener receives
        // SessionOpened.
        cea.openSession(token) {
            when (it) {
                is OpenSession.Success -> {
                    debug(javaClass, "openSession.openSession.Success", "")
                    isRetrying = false
                }
                is OpenSession.Failed -> {
                    // Only HTTP 406 and 407 failures are retried, and only once per chain. A first
                    // 406 triggers the retry, and a second 406 while isRetrying is true fails
                    // every pending request.
                    if (!isRetrying &&
                        listOf(HttpURLConnection.HTTP_NOT_ACCEPTABLE, HttpURLConnection.HTTP_PROXY_AUTH).contains(it.error.code)
                    ) {
                        isRetrying = true
                        // The token held by tokenManager is discarded before getToken runs again
                        // with the same carData.
                        tokenManager.removeCEAToken()
                        getToken(carData)
                        return@openSession
                    }

                    val error = MMXCEANavigationError.CEAError(it.error.code, it.error.message)
                    warning(javaClass, "openSession.Failed", error)
                    pendingRequestsFailed(error)
                }
            }
        }
    }

    /**
     * Retrieves the Vin from CEA and verify if it matches the one wanted. Once verified, it creates
     * a request for the destination, either by stored locations or by call to CEA
     */
    private fun verifyVin() {
        verbose(javaClass, "verifyVin", "")

        if (cea.getDevice() == null) {
            val error = deviceNotFoundError
            warning(javaClass, "verifyVin", error)
            pendingRequestsFailed(error)
            return
        }

        cea.getVin { vinCommand ->
            when (vinCommand) {
                is GetVin.Success -> {
                    // A missing or non-String VIN entry becomes "", which then fails every pending
                    // request with NO_DATA.
                    val vin: String = vinCommand.response["CEA.Configuration.VIN"] as? String ?: ""
                    if (vin.isEmpty()) {
                        val error: MMXCEANavigationError =
                            MMXCEANavigationError.InvalidResponse(InvalidCauseEnum.NO_DATA)
                        warning(javaClass, "verifyVin.getVin.Success", error)
                        pendingRequestsFailed(error)
                        return@getVin
                    }

                    debug(javaClass, "verifyVin.getVin.Success", "vin: $vin")

                    // A destination stored for this VIN is looked up only when no live send is
                    // pending. While one is pending, the stored entry stays in the repository for
                    // a later session.
                    val isRequestDestination =
                        pendingRequests[RequestType.SEND_DESTINATION] != null
                    if (!isRequestDestination) {
                        checkStoredDestination(vin)
                    }

                    // Each parked request is checked against the car's VIN. For example, a request
                    // for VIN A on a car that reports B fails with VinNotMatch(B, A) and is
                    // removed. Matching requests are dispatched, and their entries stay until the
                    // CEA result callback removes them.
                    pendingRequests.entries.forEach { entry ->
                        val request: PendingRequest = entry.value
                        if (vin != request.vin) {
                            val error: MMXCEANavigationError =
                                MMXCEANavigationError.VinNotMatch(vin, request.vin)
                            warning(javaClass, "verifyVin.getVin.Success", error)
                            request.callback.onFailure(error)
                            pendingRequests.remove(request.type)
                        } else {
                            when (entry.key) {
                                RequestType.SEND_DESTINATION -> {
                                    // false marks a live send, so its result goes to the pending
                                    // callback and not to the stored-destination listener.
                                    sendCeaDestination(
                                        request.vin,
                                        request.sendDestinationLocation!!,
                                        false
                                    )
                                }
                                RequestType.GET_PRIVACY -> {
                                    getCeaPrivacy(request.vin)
                                }
                                else -> {
                                    // no-op
                                }
                            }
                        }
                    }
                }

                is GetVin.Failed -> {
                    val error: MMXCEANavigationError =
                        MMXCEANavigationError.CEAError(vinCommand.error.code, vinCommand.error.message)
                    warning(javaClass, "verifyVin.getVin.Failed", error)
                    pendingRequestsFailed(error)
                }
            }
        }
    }

    /**
     * Verifies if there is a stored destination with the [vin]
     *
     * @param vin The VIN which was used to retrieve the stored destination
     */
    private fun checkStoredDestination(vin: String) {
        // Called only from verifyVin, and only when no send-destination request was pending at
        // that moment.
        verbose(javaClass, "checkStoredDestination", "vin: $vin")

        preferencesRepository.retrieveDestinationUserVin(vin) {
            when (it) {
                is StoredDestinationUserVin.Success -> {
                    val destination: MMXCEANavigationLocation? = it.destination
                    debug(
                        javaClass,
                        "checkStoredDestination.retrieveDestinationUserVin.Success",
                        "destination: $destination"
                    )
                    // Without a stored destination for this VIN nothing further happens.
                    if (destination != null) {
                        sendCeaDestination(vin, destination, true)
                    }
                }
                is StoredDestinationUserVin.Failed -> {
                    warning(
                        javaClass,
                        "checkStoredDestination.retrieveDestinationUserVin.Failed",
                        it.error
                    )
                    // Fails the SEND_DESTINATION slot. Nothing was pending there when
                    // checkStoredDestination started, so this only reaches a send request parked
                    // since then.
                    setCallbackFailure(RequestType.SEND_DESTINATION, it.error)
                }
            }
        }
    }

    /**
     * Sends the [destination] to a [vin]
     *
     * @param vin The VIN which was used to retrieve the stored destination
     * @param destination the destination to be sent
     * @param isStored is the destination stored?
     */
    private fun sendCeaDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
        isStored: Boolean
    ) {
        // isStored decides who hears the result. The stored-destination listener is told for saved
        // destinations, and the pending SEND_DESTINATION callback for live ones.
        verbose(
            javaClass,
            "sendCeaDestination",
            "vin: $vin | destination: $destination"
        )

        if (cea.getDevice() == null) {
            val error = deviceNotFoundError
            warning(javaClass, "sendCeaDestination", error)
            setCallbackFailure(RequestType.SEND_DESTINATION, error)
            return
        }

        // The destination is sent to the connected car. The VIN was already matched by verifyVin.
        cea.sendDestination(destination) {
            when (it) {
                is DestinationLocation.Success -> {
                    debug(javaClass, "sendDestination.Success", "status: ${it.status}")

                    // A stored destination is removed from the repository only after the car
                    // accepts it, so a failed push leaves it saved for the next session.
                    if (isStored) {
                        preferencesRepository.removeDestination(vin) { }
                        val locationData = MMXCEANavigationStoredLocation(
                            authentManager.userLogin!!,
                            vin,
                            destination
                        )
                        onStoredDestinationSentCallback?.onStoredDestinationSent(locationData)
                    } else {
                        // A live send completes through sendDestinationCallbackSuccess, which also
                        // frees the SEND_DESTINATION slot.
                        sendDestinationCallbackSuccess(it.status)
                    }
                }

                is DestinationLocation.Failed -> {
                    warning(javaClass, "sendDestination.Failed", it.error)
                    // Failures of both stored and live sends go to the SEND_DESTINATION callback,
                    // if one is pending.
                    setCallbackFailure(RequestType.SEND_DESTINATION, it.error)
                }
            }
        }
    }

    /**
     * gets the privacy state from a [vin] from CEA
     *
     * @param vin The VIN which will get the privacy information from
     */
    private fun getCeaPrivacy(vin: String) {
        // Reached from verifyVin for a GET_PRIVACY request whose VIN matched the car. The result
        // frees the GET_PRIVACY slot.
        verbose(javaClass, "getCeaPrivacy", "vin: $vin")

        if (cea.getDevice() == null) {
            val error = deviceNotFoundError
            warning(javaClass, "getCeaPrivacy", error)
            setCallbackFailure(RequestType.GET_PRIVACY, error)
            return
        }

        cea.getPrivacy(vin) {
            when (it) {
                is GetPrivacy.Success -> {
                    debug(javaClass, "getPrivacy.Success", "privacy: ${it.privacy}")
                    // Passes the privacy value to the pending callback and removes the GET_PRIVACY
                    // entry.
                    getPrivacyCallbackSuccess(it.privacy)
                }
                is GetPrivacy.Failed -> {
                    warning(javaClass, "getPrivacy.Failed", it.error)
                    setCallbackFailure(RequestType.GET_PRIVACY, it.error)
                }
            }
        }
    }
}
