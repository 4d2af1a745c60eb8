/*
 * Answers vehicle-information commands according to their service parameter, which serviceOf reads
 * for both get and subscribe. For O2C, get answers at once from the O2C manager's stored last
 * reading. For Remote, get suspends on the long-range remote's callback until the car answers, the
 * call fails, or a one-time code is asked for. Streams exist only for O2C and are handed to the
 * injected stream provider, which also receives every unsubscribe. The remote and the O2C manager
 * are fetched through their suppliers at each call, never kept.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.PimsCoreConstants
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.asVehicle
import com.obreno.pims.core.tools.extensions.brand
import com.obreno.pims.core.tools.extensions.has
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The vehicle's information by its "service": the O2C dongle's last reading, or the remote's
 * answer from the car; O2C readings can also be followed through the O2C stream.
 */
internal class InformationsProvider(
    private val longRangeRemote: () -> LongRangeRemote,
    private val o2cManager: () -> O2CManager,
    private val o2cStreamProvider: IComponentProvider
) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {
        verbose(this, "get", "command: ${command.serialize()}")
        // A PIMSError thrown by serviceOf comes back as a failed command instead of escaping to
        // the caller.
        val service = try {
            serviceOf(command)
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        return when (service) {
            // No request goes to the dongle: this is whatever reading the manager holds at the
            // moment of the call.
            VehicleService.O2C -> command.asSuccess(o2cManager().lastVehicleInformation.asMap())
            // Suspends until one callback method resumes the continuation; no timeout is set, so
            // it waits until the remote answers or the caller is cancelled.
            VehicleService.Remote -> suspendCancellableCoroutine { continuation ->
                longRangeRemote().getLEVInformation(object : LRRGetVehicleInformationCallback {
                    override fun onSuccess(vehicle: LRRVehicleInformation?) {
                        // isActive is false once the caller is cancelled or the continuation was
                        // already resumed, so a late callback is dropped instead of resuming
                        // twice, which would throw IllegalStateException.
                        if (continuation.isActive) continuation.resume(command.asSuccess(vehicle.asVehicle(command.brand()).asMap()))
                    }

                    override fun onFailure(error: LRRError?) {
                        warning(this, "get::getLEVInformation", "error: $error")
                        if (continuation.isActive) continuation.resume(command.asFailure(error))
                    }

                    override fun needOTP(callback: LRRNeedOTPCallback?) {
                        // The code request is not answered here; the command ends with NeedCodePin
                        // and the passed callback is left untouched.
                        if (continuation.isActive) continuation.resume(command.asFailure(PIMSError.NeedCodePin))
                    }

                    // Only the car's own answer ends the command; the cached reading is not it.
                    override fun onCachedData(vehicle: LRRVehicleInformation?) = Unit
                })
            }
            else -> command.asFailure(PIMSError.InvalidParams(PimsCoreConstants.SERVICE))
        }
    }

    /**
     * Only O2C can be followed; a Remote or unknown service yields a one-element flow holding the
     * failure, and so does a bad parameter.
     */
    override suspend fun subscribe(command: Command): Flow<Command> {
        verbose(this, "subscribe", "command: ${command.serialize()}")
        val service = try {
            serviceOf(command)
        } catch (error: PIMSError) {
            return flowOf(command.asFailure(error))
        }
        return if (service == VehicleService.O2C) o2cStreamProvider.subscribe(command)
        else flowOf(command.asFailure(PIMSError.InvalidParams(PimsCoreConstants.SERVICE)))
    }

    /**
     * The service is not checked: every unsubscribe goes to the O2C stream provider, which fails
     * with CommandNotRegistered when it holds no subscription of that name.
     */
    override suspend fun unsubscribe(command: Command): Command {
        verbose(this, "unsubscribe", "command: ${command.serialize()}")
        return o2cStreamProvider.unsubscribe(command)
    }

    /**
     * The service named by "service", ignoring case; missing is MissingParams, unknown InvalidParams.
     */
    private fun serviceOf(command: Command): VehicleService =
        command.parameters.has<String>(PimsCoreConstants.SERVICE).let { value ->
            VehicleService.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
        } ?: throw PIMSError.InvalidParams(PimsCoreConstants.SERVICE)
}
