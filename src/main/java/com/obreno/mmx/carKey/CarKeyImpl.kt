/*
 * Implements the car key manager by checking arguments, then handing work to interactors or to the
 * CEA manager. checkCarKey only validates the VIN and transaction id before delegating to an
 * interactor. getCarKeyStatus checks Bluetooth state, then launches on the injected scope and runs
 * three suspend steps in order on the IO dispatcher: discoverDevice, getUinCommand (through
 * handleConnectedDevice), then fetchCarKeyFromInteractor. Each listener or callback API is bridged
 * into a suspend function with suspendCancellableCoroutine, and the final result returns to the
 * caller's callback on the main dispatcher.
 */
package com.obreno.mmx.carKey

import android.bluetooth.BluetoothAdapter
import com.obreno.cd2.vehicleconnection.models.MCCommand
import com.obreno.cd2.vehicleconnection.models.MCError
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.cea.ICeaManager
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.enums.InvalidCauseEnum
import com.obreno.mmx.carKey.interactors.InteractorsFactory
import com.obreno.mmx.carKey.model.DiscoverDeviceResponse
import com.obreno.mmx.carKey.model.GetCarKeyResponse
import com.obreno.mmx.carKey.model.GetUinCommandResponse
import com.obreno.mmx.carKey.model.PairingListener
import com.obreno.mmx.carKey.model.UINCommandListener
import com.obreno.mmx.carKey.utils.DefaultDispatcherProvider
import com.obreno.mmx.carKey.utils.DispatcherProvider
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.isBleEnabled
import com.obreno.mmx.carKey.utils.extensions.isDeviceConnected
import com.obreno.mmx.carKey.utils.extensions.verbose
import com.obreno.mmx.carKey.utils.extensions.warning
import java.util.Date
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The timeout is in milliseconds because it is passed straight to withTimeout; the 30000L default
 * bounds only device discovery, not the UIN request or the interactor call.
 */
internal class CarKeyImpl(
    internal val cea: ICeaManager,
    private val interactors: InteractorsFactory,
    private val bluetoothAdapter: BluetoothAdapter,
    private val scope: CoroutineScope,
    internal val timeout: Long = 30000L,
) : ICarkeyManager {
    /**
     * Accepts exactly 17 characters, each an uppercase letter or digit with I, O and Q excluded;
     * lowercase input is rejected.
     */
    private val pattern = Pattern.compile("^[A-HJ-NPR-Z0-9]{17}$")
    /**
     * Created here rather than injected, so every instance uses the default main and IO
     * dispatchers.
     */
    internal val dispatchers: DispatcherProvider = DefaultDispatcherProvider()

    override fun checkCarKey(vin: String, xTransactionId: String, callback: CheckCarKeyCallback?) {
        verbose(::checkCarKey.name, "vin: $vin, xTransactionId: $xTransactionId")

        // With no callback there is nowhere to report an error, so the call only logs and returns
        // without doing any work.
        if (callback == null) {
            warning(::checkCarKey.name, "missing callback parameter")
            return
        }

        if (vin.isBlank()) {
            val error = CarKeyError.MissingParams("VIN")
            warning(::checkCarKey.name, error)
            callback.onFailure(error)
            return
        }

        // Order matters: a blank VIN reports MissingParams, and only a non-blank one that fails
        // the pattern reports InvalidParams.
        if (!isValidVin(vin)) {
            val error = CarKeyError.InvalidParams("VIN")
            warning(::checkCarKey.name, error)
            callback.onFailure(error)
            return
        }

        if (xTransactionId.isBlank()) {
            val error = CarKeyError.MissingParams("xTransactionId")
            warning(::checkCarKey.name, error)
            callback.onFailure(error)
            return
        }
        // The interactor owns the callback from here and reports success or failure itself.
        interactors.checkCarKeyInteractor().execute(vin, xTransactionId, callback)
    }

    override fun configure(environment: CarKeyEnvironment) {
        verbose(::configure.name, "environment: $environment")
        cea.configure(environment)
    }

    override fun getCarKeyStatus(xTransactionId: String, callback: GetCarKeyCallback?) {
        verbose(::getCarKeyStatus.name, "xTransactionId: $xTransactionId")

        if (callback == null) {
            warning(::getCarKeyStatus.name, "missing callback parameter")
            return
        }

        if (xTransactionId.isBlank()) {
            val error = CarKeyError.MissingParams("xTransactionId")
            warning(::getCarKeyStatus.name, error)
            callback.onFailure(error)
            return
        }

        // Checks run from cheapest to costliest, so a phone with Bluetooth off fails with
        // BluetoothPoweredOff before the connection check runs.
        if (!bluetoothAdapter.isBleEnabled()) {
            val error = CarKeyError.BluetoothPoweredOff
            warning(::getCarKeyStatus.name, error)
            callback.onFailure(error)
            return
        }

        // Failing to pass isDeviceConnected is reported to the caller as SmartPhoneNotPaired.
        if (!bluetoothAdapter.isDeviceConnected()) {
            val error = CarKeyError.SmartPhoneNotPaired
            warning(::getCarKeyStatus.name, error)
            callback.onFailure(error)
            return
        }

        // Launched on main so that the callback invoked after withContext returns also runs on the
        // main dispatcher.
        scope.launch(dispatchers.main()) {
            // A discovery failure goes straight to the callback; the UIN request and the car key
            // fetch run only after discovery succeeds.
            val response = withContext(dispatchers.io()) {
                when (val discoverResponse = discoverDevice()) {
                    is DiscoverDeviceResponse.Success -> handleConnectedDevice(xTransactionId) //get CarKey
                    is DiscoverDeviceResponse.Failure -> GetCarKeyResponse.Failure(discoverResponse.error)
                }
            }
            when (response) {
                is GetCarKeyResponse.Success -> callback.onSuccess(response.hasCarKey, response.vin, response.securityCode, response.securityExpiration)
                is GetCarKeyResponse.Failure -> callback.onFailure(response.error)
            }
        }
    }

    /**
     * Suspends until the CEA manager reports a device or an error, or until the timeout expires. A
     * device already known to the manager skips discovery entirely.
     */
    internal suspend fun discoverDevice(): DiscoverDeviceResponse {
        if (cea.getDevice() != null) {
            debug("discoverDevice", "device found, get CarData")
            return DiscoverDeviceResponse.Success
        }

        debug("discoverDevice", "device is null, start discovering")
        return try{
            withTimeout(timeout) {
                // The first listener event resumes the coroutine. Later events see isActive false
                // and are only logged, because a second resume on the same continuation would
                // throw.
                suspendCancellableCoroutine<DiscoverDeviceResponse> { cont ->
                    debug("discoverDevice", "looking for device")
                    cea.startDiscover(object : PairingListener {
                        override fun onAppeared() {
                            debug("startDiscover::onAppeared", "device appeared")
                            if (cont.isActive)
                                cont.resume(DiscoverDeviceResponse.Success)
                            else
                                warning("startDiscover::onAppeared", "ignore event, coroutine already resumed")
                        }
                        override fun onFound() {
                            debug("startDiscover::onFound", "device found")
                            if (cont.isActive)
                                cont.resume(DiscoverDeviceResponse.Success)
                            else
                                warning("startDiscover::onFound", "ignore event, coroutine already resumed")
                        }
                        // Discovery is stopped only on this failure path and on timeout; the
                        // success events leave it running.
                        override fun onFailure(error: MCError) {
                            val carKeyError = CarKeyError.CEAError(error.code, error.message)
                            warning("startDiscover::onFailure", carKeyError)
                            if (cont.isActive) {
                                cont.resume(DiscoverDeviceResponse.Failure(carKeyError))
                                cea.stopDiscover()
                            } else
                                warning("startDiscover::onFailure", "ignore event, coroutine already resumed")
                        }
                    })
                }
            }
        } catch (e:TimeoutCancellationException) {
            // withTimeout cancels the suspended coroutine, so a listener event that arrives late
            // finds it inactive and is ignored.
            val error = CarKeyError.Timeout
            warning("discoverDevice", "error: $error")
            val failure = DiscoverDeviceResponse.Failure(error)
            cea.stopDiscover()
            failure
        } catch (e: Exception) {
            warning("discoverDevice", "error: ${e.localizedMessage}")
            DiscoverDeviceResponse.Failure(CarKeyError.UnknownError(e.localizedMessage))
        }
    }

    /**
     * The device is checked again after discovery, because a discovery success alone does not
     * guarantee the manager now holds a device.
     */
    internal suspend fun handleConnectedDevice(xTransactionId: String): GetCarKeyResponse {
        if (cea.getDevice() == null) {
            val error = CarKeyError.SmartPhoneNotPaired
            warning(::getCarKeyStatus.name, error)
            return GetCarKeyResponse.Failure(error)
        }

        // The string from the UIN command is passed unchanged as carData to the car key
        // interactor.
        return when (val getCarDataResponse = getUinCommand()) {
            is GetUinCommandResponse.Success -> {
                return fetchCarKeyFromInteractor(xTransactionId, getCarDataResponse.carData) //get CarKey
            }
            is GetUinCommandResponse.Failure -> { GetCarKeyResponse.Failure(getCarDataResponse.error) }
        }
    }

    /**
     * Unlike discoverDevice, this has no timeout and no isActive check, so it waits for as long as
     * the CEA manager takes to answer.
     */
    internal suspend fun getUinCommand(): GetUinCommandResponse = suspendCancellableCoroutine { cont ->
        debug("getUinCommand", "start")

        cea.getUinCommand(object : UINCommandListener {
            override fun onSuccess(response: Map<String, Any>?) {
                // A null map, an empty map and a map without the GetUIN key all yield the same
                // NO_DATA error.
                if (response == null || response.isEmpty() || !response.containsKey(MCCommand.GetUIN.key)) {
                    val error = CarKeyError.InvalidResponse(InvalidCauseEnum.NO_DATA)
                    warning("getUinCommand::onSuccess", error)
                    cont.resume(GetUinCommandResponse.Failure(error))
                    return
                }

                val carData = response[MCCommand.GetUIN.key]
                // A value under the key that is not a String is treated the same as missing data;
                // for example, a number stored there gives NO_DATA.
                if (carData is String) {
                    debug("getUinCommand::onSuccess", "CarData: $carData")
                    cont.resume(GetUinCommandResponse.Success(carData))
                } else {
                    val error = CarKeyError.InvalidResponse(InvalidCauseEnum.NO_DATA)
                    warning("getUinCommand::onSuccess", error)
                    cont.resume(GetUinCommandResponse.Failure(error))
                }
            }
            override fun onFailure(error: MCError) {
                val carKeyError = CarKeyError.CEAError(error.code, error.message)
                warning("getUinCommand::onFailure", carKeyError)
                cont.resume(GetUinCommandResponse.Failure(carKeyError))
            }
        })
    }
    
    /**
     * Adapts the interactor's callback into a suspend result, so the Success fields match the
     * arguments passed to onSuccess one for one.
     */
    internal suspend fun fetchCarKeyFromInteractor(xTransactionId: String, carData: String): GetCarKeyResponse = suspendCancellableCoroutine { cont ->
        debug("fetchCarKeyFromInteractor", "start")
        interactors.getCarKeyInteractor().execute(xTransactionId, carData, object : GetCarKeyCallback {
            override fun onSuccess(hasCarKey: Boolean, vin: String?, securityCode: String?, securityExpiration: Date?) {
                // The security code is left out of this log line, while the vin and expiration are
                // logged.
                debug("fetchCarKeyFromInteractor::onSuccess", "hasCarKey: $hasCarKey, vin: $vin, securityExpiration: $securityExpiration")
                cont.resume(GetCarKeyResponse.Success(hasCarKey, vin, securityCode, securityExpiration))
            }
            override fun onFailure(error: CarKeyError) {
                warning("fetchCarKeyFromInteractor::onFailure", "error: $error")
                cont.resume(GetCarKeyResponse.Failure(error))
            }
        })
    }

    /**
     * Because the pattern is anchored with ^ and $, find() succeeds only when the whole string
     * matches. For example, a valid 17-character VIN with a trailing space fails.
     */
    private fun isValidVin(vin: String): Boolean {
        return pattern.matcher(vin).find()
    }
}
