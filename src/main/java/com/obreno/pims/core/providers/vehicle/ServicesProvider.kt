/*
 * Reports the status of the O2C service as a one-entry map in a successful "get" reply. The entry
 * is Started or Stopped when its manager is initialized, and NotLoaded otherwise.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.vehice.ServiceStatus
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

class ServicesProvider(
    private val o2cManager: () -> O2CManager,
    private val o2cManagerIsInitialized: () -> Boolean,
    private val carKeyIsInitialized: () -> Boolean,
    private val longRangeRemoteIsInitialized: () -> Boolean
) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        val services = HashMap<String, Any>()
        // The initialization check runs first, so the manager lambda is called only once the
        // manager is initialized.
        services["O2C"] = if (o2cManagerIsInitialized()) {
            if (o2cManager().isServiceStarted) ServiceStatus.Started.value else ServiceStatus.Stopped.value
        } else {
            ServiceStatus.NotLoaded.value
        }

        return command.asSuccess(data = services)
    }
}
