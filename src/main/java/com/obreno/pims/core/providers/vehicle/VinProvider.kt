package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRConnectCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Vehicle vin provider
 *
 */
class VinProvider(
    private val longRangeRemote: () -> LongRangeRemote,
    private val o2cManager: () -> O2CManager
) : BaseComponentProvider() {

    /**
     * Get the vin
     *
     * @param command containing the vehicle service like [VehicleService.O2C]
     *
     * @return the result either a payload dictionary status with a key vin with the vin or an error
     */
    override suspend fun get(command: Command): Command {
        verbose(this, "get", "command: ${command.serialize()}")
        val service = try {
            requiredServiceFrom(command)
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        return when (service) {
            VehicleService.O2C -> {
                // A VIN that was never saved comes back as an empty string with success, not as a
                // failure.
                val vin = o2cManager().savedVIN.orEmpty()
                command.asSuccess(hashMapOf("vin" to vin))
            }
            else -> command.asFailure(PIMSError.InvalidParams("service"))
        }
    }

    /**
     * Set the vin
     *
     * @param command containing the payload dictionary with a key vin with the vin to configure
     *
     * @return the result either empty or an error
     */
    override suspend fun set(command: Command): Command {
        verbose(this, "set", "command: ${command.serialize()}")

        val service = try {
            requiredServiceFrom(command)
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // The service is validated before the vin, so a request missing both reports the missing
        // service first.
        val vin = try {
            requiredStringFrom(command, "vin")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // Only the Remote service can be set; O2C is readable through get but is rejected here as
        // an invalid service.
        return when (service) {
            VehicleService.Remote -> configureVinForRemote(command, vin)
            else -> command.asFailure(PIMSError.InvalidParams("service"))
        }
    }

    /**
     * Suspends until exactly one callback resumes it; cancelling the caller does not cancel the
     * configureVin request already started.
     */
    internal suspend fun configureVinForRemote(command: Command, vin: String) = suspendCancellableCoroutine<Command> {
        longRangeRemote().configureVin(vin, object : LRRConnectCallback {
            override fun onSuccess() {
                debug(this, "set::configureVin", "vin: $vin")
                it.resume(command.asSuccess(hashMapOf()))
            }

            override fun onError(error: LRRError) {
                warning(this, "set::configureVin", "error: $error")
                // The LRRError is passed straight to asFailure, so the failure carries the remote
                // library's error rather than a PIMSError.
                it.resume(command.asFailure(error))
            }

            override fun onNeedOTP(otpCallback: LRRNeedOTPCallback) {
                warning(this, "set::configureVin", "onNeedOTP")
                // An OTP request is reported as NeedCodePin and the supplied otpCallback is never
                // answered, so this call never completes the OTP step itself.
                it.resume(command.asFailure(PIMSError.NeedCodePin))
            }
        })
    }

    // Reads the "service" parameter and matches it case-insensitively against the known vehicle services
    private fun requiredServiceFrom(command: Command): VehicleService {
        val value = requiredStringFrom(command, "service")
        // For example "o2c" or "O2C" both resolve when VehicleService.O2C has that value; no match
        // throws InvalidParams for "service".
        return VehicleService.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
            ?: throw PIMSError.InvalidParams("service")
    }

    // Missing or blank values are reported as missing, non-string values as invalid
    private fun requiredStringFrom(command: Command, key: String): String {
        val parameters = command.parameters
        // A null or empty parameter map and an absent key give the same MissingParams error.
        if (parameters.isNullOrEmpty() || !parameters.containsKey(key)) {
            throw PIMSError.MissingParams(key)
        }
        // A present but non-string value, such as a number, is InvalidParams, while a blank string
        // counts as missing.
        val value = parameters[key] as? String ?: throw PIMSError.InvalidParams(key)
        if (value.isBlank()) {
            throw PIMSError.MissingParams(key)
        }
        return value
    }

}
