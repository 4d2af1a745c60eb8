/*
 * Bridges the callback-based navigation manager to suspend functions: get and set each suspend
 * until the manager's callback fires, then resume with the command marked as success or failure.
 * get returns every stored destination as a list of maps under DESTINATIONS; set first reads vin,
 * preserve and location from the command's parameters and only then calls sendDestination,
 * returning the status under STATUS. Errors from the manager and a PIMSError from reading
 * parameters come back through asFailure rather than as thrown exceptions.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.PimsCoreConstants
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.has
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.toMMXCEANavigationLocation
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The destinations of the car's navigation: get reads the stored ones, set sends one to the car.
 */
internal class DestinationsProvider(private val mmxceaNavigationManager: MMXCEANavigationManager) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {
        verbose(this, "get", "command: ${command.serialize()}")
        // The coroutine stays suspended until one of the two callbacks resumes it; no cancellation
        // handler is registered, so cancelling the coroutine does not stop the manager's request.
        return suspendCancellableCoroutine { continuation ->
            mmxceaNavigationManager.getStoredDestination(object : MMXCEAGetStoredDestinationCallback {
                override fun onFailure(error: MMXCEANavigationError) {
                    warning(this, "get::getStoredDestination", "error: $error")
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess(destinations: List<MMXCEANavigationStoredLocation>?) {
                    // A null list from the manager becomes an empty list, so DESTINATIONS is
                    // always present; two stored locations give a list of two maps.
                    continuation.resume(command.asSuccess(hashMapOf(PimsCoreConstants.DESTINATIONS to destinations.orEmpty().map { it.asMap() })))
                }
            })
        }
    }

    /**
     * Sends the destination under "location" ({latitude, longitude, address}) to the car "vin";
     * "preserve" keeps it among the stored destinations.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun set(command: Command): Command {
        verbose(this, "set", "command: ${command.serialize()}")
        val params = command.parameters
        // All three parameters are read before anything is sent, so a PIMSError while reading any
        // of them fails the command without contacting the manager.
        val (vin, preserve, location) = try {
            Triple(
                params.has<String>(PimsCoreConstants.VIN),
                params.has<Boolean>(PimsCoreConstants.PRESERVE),
                (params.has<Map<*, *>>(PimsCoreConstants.LOCATION) as Map<String, Any?>).toMMXCEANavigationLocation()
            )
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        return suspendCancellableCoroutine { continuation ->
            mmxceaNavigationManager.sendDestination(vin, location, preserve, object : MMXCEASendDestinationCallback {
                override fun onFailure(error: MMXCEANavigationError) {
                    warning(this, "set::sendDestination", "error: $error")
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess(status: MMXCEANavigationStatus) {
                    // The status is returned as its enum name passed through snakeToCamelCase, so
                    // the result map holds a string, not the enum.
                    continuation.resume(command.asSuccess(hashMapOf(PimsCoreConstants.STATUS to status.name.snakeToCamelCase())))
                }
            })
        }
    }
}
