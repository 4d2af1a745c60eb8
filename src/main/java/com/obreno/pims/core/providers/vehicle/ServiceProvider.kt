/*
 * Handles a "set" command that turns a vehicle service on or off by reading its "service" and
 * "action" string parameters and matching each to an enum entry. Any missing, blank, non-string or
 * unknown value yields a failed copy of the command instead of an exception. Only SendToNav is
 * handled: its Start or Stop becomes a true or false flag for the navigation manager's
 * allow-service setting, and allowService turns that callback-based call into one suspended
 * Command result.
 */
package com.obreno.pims.core.providers.vehicle

import android.content.Context
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.ServiceAction
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class ServiceProvider(private val context: Context) : BaseComponentProvider() {
    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")
        val service = try {
            val parameters = command.parameters
            // A null map, an empty map and a map without the key all count as a missing parameter.
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("service")) {
                throw PIMSError.MissingParams("service")
            }
            // A non-String value such as 5 is invalid rather than missing, while a blank string
            // falls through to the check below and counts as missing.
            val value = parameters["service"] as? String ?: throw PIMSError.InvalidParams("service")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("service")
            }
            // Looks up the service by its value, ignoring case
            val service = try {
                VehicleService.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
            } catch (e: IllegalArgumentException) {
                null
            }
            // An unmatched value returns the failure straight from set, so the action is never
            // checked.
            service ?: return command.asFailure(PIMSError.InvalidParams("service"))
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        val action = try {
            val parameters = command.parameters
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("action")) {
                throw PIMSError.MissingParams("action")
            }
            val value = parameters["action"] as? String ?: throw PIMSError.InvalidParams("action")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("action")
            }
            // Looks up the action by its value, ignoring case
            val action = try {
                ServiceAction.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
            } catch (e: IllegalArgumentException) {
                null
            }
            // Unlike the service lookup, this throws, and the catch below turns it into the same
            // kind of failure.
            action ?: throw PIMSError.InvalidParams("action")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // Other services fail as an invalid service, even when their action is valid.
        return when (service) {
            VehicleService.SendToNav -> {
                // Start enables and Stop disables; with no else branch, this expression needs
                // these two to be every ServiceAction entry.
                when (action) {
                    ServiceAction.Start -> allowService(command, true)
                    ServiceAction.Stop -> allowService(command, false)
                }
            }
            else -> command.asFailure(PIMSError.InvalidParams("service"))
        }
    }

    /**
     * The callback only reports failures, and does so before setAllowService returns; when it has
     * not, the setting was changed and the command succeeds.
     */
    internal suspend fun allowService(command: Command, enabled: Boolean) = suspendCancellableCoroutine<Command> { continutation ->
        MMXCEANavigationManager.setAllowService(context, enabled, object : MMXCEAllowServiceCallback {
            override fun onFailure(error: MMXCEANavigationError) {
                warning("set::setAllowService", "error: $error")
                continutation.resume(value = command.asFailure(error))
            }
        })
        // The isActive check stops a continuation that onFailure has already resumed from being
        // resumed a second time, which would throw.
        if (continutation.isActive) continutation.resume(value = command.asSuccess(emptyMap()))
    }
}
