/*
 * Answers a command by reading a "vin" string from its parameters and asking the UVS manager for
 * the services linked to that vin. Parameter checks run first, and any PIMSError they raise
 * becomes the command's failure result, so the manager is only called with a non-blank string. The
 * callback-based manager call is wrapped in suspendCancellableCoroutine, so get suspends until
 * onFailure or onSuccess resumes it.
 */
package com.obreno.pims.core.providers.subscriptions

import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class ServicesProvider(
    private val uvsManager: UserVehicleStepsManager
) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        val vin: String =
            try {
                val parameters = command.parameters
                // Null, empty or key-less parameters give MissingParams, while a key that is
                // present with a null or non-String value gives InvalidParams at the next check.
                if (parameters.isNullOrEmpty() || !parameters.containsKey("vin")) {
                    throw PIMSError.MissingParams("vin")
                }
                val value = parameters["vin"] as? String ?: throw PIMSError.InvalidParams("vin")
                // A blank value counts as a missing one.
                if (value.isBlank()) throw PIMSError.MissingParams("vin")
                value
            } catch (error: PIMSError) {
                // Returning from inside the catch ends get early with the failure, so vin is only
                // assigned when validation passes.
                return command.asFailure(error)
            }

        return suspendCancellableCoroutine { continuation ->

            uvsManager.getFDSForVin(
                command.id,
                vin,
                object : UVSCallback<List<Service>> {
                    override fun onFailure(error: UVSError) {
                        warning("get::getFDSForVin", "error: $error")

                        // The UVSError is handed to asFailure unchanged, and that command becomes
                        // get's result.
                        continuation.resume(command.asFailure(error))
                    }

                    override fun onSuccess(response: List<Service>) {
                        debug("get::getFDSForVin", "response: $response")

                        // Creation of the parameters to return.
                        var parameters = hashMapOf<String, Any?>()

                        // The whole list, empty or not, goes under the single key "services".
                        parameters["services"] = response

                        command.asSuccess(parameters)

                        // Resuming the continuation with the command operation result.
                        continuation.resume(command)
                    }
                },
            )
        }
    }
}
