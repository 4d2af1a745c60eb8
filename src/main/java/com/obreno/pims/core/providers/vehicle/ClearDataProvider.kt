/*
 * Handles a clear-data command: it reads a list of vins from the command parameters, rejects
 * missing or unusable input as a failed command, then clears O2C data for each vin, removes
 * head-unit tokens, unsubscribes the O2C stream provider and clears navigation data. The O2C
 * manager and stream provider are fetched through lambdas at call time.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

class ClearDataProvider(
    private val huTokenManager: IHUTokenManager,
    private val o2cManager: () -> O2CManager,
    private val navigationManager: MMXCEANavigationManager,
    private val o2cStreamProvider: () -> IComponentProvider,
) : BaseComponentProvider() {

    override suspend fun set(command: Command): Command {
        verbose(this, "set", "command: ${command.serialize()}")

        // Validation errors are thrown inside this block and turned into a failed command here, so
        // no clearing happens on bad input.
        val vins = try {
            // Null parameters skip the run block and reach the elvis, giving MissingParams.
            val vins = command.parameters?.run {
                when {
                    this.isEmpty() -> throw PIMSError.MissingParams("vins")
                    this.containsKey("vins").not() -> throw PIMSError.MissingParams("vins")
                    this["vins"] !is List<*> -> throw PIMSError.InvalidParams("vins")
                    this["vins"] is String && (this["vins"] as String).isBlank() -> throw PIMSError.MissingParams("vins")
                    // keep only non-blank string entries
                    else -> (this["vins"] as List<*>).filterIsInstance<String>()
                        .filter { it.trim().isBlank().not() }
                }
            } ?: throw PIMSError.MissingParams("vins")

            vins
        } catch (e: PIMSError) {
            return command.asFailure(e)
        }

        // Filtering can empty a non-empty list, e.g. ["A1", " ", 5] keeps only "A1", but [" ", 5]
        // leaves nothing and fails here.
        if (vins.isEmpty()) {
            return command.asFailure(PIMSError.InvalidParams("vins"))
        }

        // The o2cManager lambda is invoked once per vin.
        vins.forEach {
            o2cManager().clearData(it)
        }
        huTokenManager.removeTokens()

        // The unsubscribe call receives this same command.
        o2cStreamProvider().unsubscribe(command)

        navigationManager.clearData()

        return command.asSuccess(emptyMap())
    }
}
