/*
 * Handles a command to enroll or remove a strong-authentication user account through the injected
 * authentication manager. set reads the "action" and "pinCode" entries from the command
 * parameters, turns any problem into a failed command, and sends the call to enroll or remove.
 * Those two functions wrap the manager's callback APIs in a suspending call, so the caller resumes
 * once with the finished command, marked as a success or a failure.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.callbacks.FinalizeActivationCallback
import com.obreno.pims.core.model.authentication.EnrollAction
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

class EnrollmentProvider(
    private val authenticationManager: IAuthentManager
) : BaseComponentProvider() {

    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")

        // Missing parameters, an absent key or a blank value raise MissingParams, and a non-String
        // value raises InvalidParams. A value that differs only in letter case from an
        // EnrollAction's value still matches.
        val action = try {
            val parameters = command.parameters
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("action")) {
                throw PIMSError.MissingParams("action")
            }
            val value = parameters["action"] as? String ?: throw PIMSError.InvalidParams("action")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("action")
            }
            // matches the action by its value, ignoring case
            EnrollAction.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams("action")
        } catch (error: PIMSError) {
            // Returning here means pinCode is never checked when the action is invalid.
            return command.asFailure(error)
        }

        // Uses the same rules as for action, so a missing pinCode gives MissingParams and a
        // numeric one gives InvalidParams.
        val pinCode = try {
            val parameters = command.parameters
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("pinCode")) {
                throw PIMSError.MissingParams("pinCode")
            }
            val value = parameters["pinCode"] as? String ?: throw PIMSError.InvalidParams("pinCode")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("pinCode")
            }
            value
        } catch (error: PIMSError) {
            // For Remove, any PIMSError is accepted here, including a pinCode of the wrong type.
            // The empty string is never used, because remove takes no pinCode.
            when (action) {
                EnrollAction.Remove -> {
                    // no pinCode required
                    ""
                }
                else -> {
                    return command.asFailure(error)
                }
            }
        }

        // An EnrollAction other than Enroll or Remove fails with InvalidParams, the same as an
        // unknown value.
        return when (action) {
            EnrollAction.Enroll -> enroll(command, pinCode)
            EnrollAction.Remove -> remove(command)
            else -> command.asFailure(PIMSError.InvalidParams("action"))
        }
    }

    internal suspend fun enroll(command: Command, pinCode: String): Command {
        // The coroutine stays suspended until the manager calls back, and each callback resumes it
        // exactly once.
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.strongAuthFinalizeActivation(
                pinCode,
                object : FinalizeActivationCallback {
                    override fun onSuccess() {
                        debug("set::enrollment", "")
                        command.asSuccess(emptyMap())
                        continuation.resume(command)
                    }

                    override fun onFailure(error: AMError) {
                        warning("set::enrollment", "error: $error")
                        // On failure, the manager's AMError is attached to the command that is
                        // returned.
                        continuation.resume(command.asFailure(error))
                    }
                }
            )
        }
    }

    internal suspend fun remove(command: Command): Command {
        // Only the callback is passed, since deleting the account needs no PIN.
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.strongAuthDeleteUserAccount(
                object : AMCallback {
                    override fun onSuccess() {
                        debug("set::remove", "")
                        command.asSuccess(emptyMap())
                        continuation.resume(command)
                    }

                    override fun onFailure(error: AMError) {
                        warning("set::remove", "error: $error")
                        continuation.resume(command.asFailure(error))
                    }
                }
            )
        }
    }
}
