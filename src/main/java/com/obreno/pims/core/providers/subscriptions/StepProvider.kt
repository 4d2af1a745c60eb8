/*
 * Answers a command by reading a "stepsID" string from its parameters, fetching those steps from
 * the UVS manager and reporting the first step still to do. Validation ends the call early with a
 * failure result when the value is missing, empty, not a String or blank. The manager's callback
 * is bridged into the suspending get through suspendCancellableCoroutine, and each callback branch
 * resumes it with the finished command.
 */
package com.obreno.pims.core.providers.subscriptions

import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class StepProvider(
    private val uvsManager: UserVehicleStepsManager
) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        val stepsID: String =
            try {
                val parameters = command.parameters
                if (parameters.isNullOrEmpty() || !parameters.containsKey("stepsID")) {
                    throw PIMSError.MissingParams("stepsID")
                }
                // A key that is present with a null value or a non-String value, such as a number,
                // fails here with InvalidParams rather than MissingParams.
                val value = parameters["stepsID"] as? String ?: throw PIMSError.InvalidParams("stepsID")
                // A blank value counts as a missing one.
                if (value.isBlank()) throw PIMSError.MissingParams("stepsID")
                value
            } catch (error: PIMSError) {
                return command.asFailure(error)
            }

        return suspendCancellableCoroutine { continuation ->

            uvsManager.getStepsById(
                command.id,
                stepsID,
                false,
                object : UVSCallback<Steps> {
                    override fun onFailure(error: UVSError) {
                        warning("get::getStepsById", "error: $error")

                        continuation.resume(command.asFailure(error))
                    }

                    override fun onSuccess(response: Steps) {
                        debug("get::getStepsById", "response: $response")

                        var parameters = hashMapOf<String, Any?>()

                        // Only the first entry of getToDoSteps is reported, and if that list is
                        // empty the map stays empty but the command still succeeds.
                        response.getToDoSteps().firstOrNull()?.let {
                            // The entry is keyed by the step's enum name after snakeToCamelCase,
                            // and the same converted name is repeated inside the value. Status
                            // stays null when the step has none, and order is copied as it is.
                            parameters[it.name.name.snakeToCamelCase()] =
                                mapOf(
                                    "name" to it.name.name.snakeToCamelCase(),
                                    "status" to it.status?.name?.snakeToCamelCase(),
                                    "order" to it.order,
                                )
                        }

                        // Resuming the continuation with the command operation result.
                        continuation.resume(command.asSuccess(parameters))
                    }
                },
            )
        }
    }
}
