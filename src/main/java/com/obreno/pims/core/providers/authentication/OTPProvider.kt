/*
 * Turns a command into a one-time code request against the authentication manager and returns the
 * same command marked as success or failure. get validates the "action" parameter, matches it to
 * an OTPAction and hands off to getWithPin or getWithoutPin. Both suspend the caller until the
 * manager's callback fires, then resume with the command carrying either the error or a map
 * holding the code under "otp". Parameter problems are thrown as PIMSError inside a try block and
 * turned into failures at once, so get reports them as results instead of throwing.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.GetOTPCallback
import com.obreno.pims.core.model.authentication.OTPAction
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class OTPProvider(
    private val authenticationManager: IAuthentManager
) : BaseComponentProvider() {

    /* Abstract Class */

    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        // A missing map, an empty map, an absent key or a blank value gives MissingParams. A
        // non-String value, or one that matches no OTPAction value, gives InvalidParams. Letter
        // case is ignored, so a value that differs from an OTPAction value only in case still
        // matches.
        val action: OTPAction = try {
            val parameters = command.parameters

            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("action")) {
                throw PIMSError.MissingParams("action")
            }
            val actionValue = parameters["action"] as? String ?: throw PIMSError.InvalidParams("action")
            if (actionValue.isBlank()) {
                throw PIMSError.MissingParams("action")
            }

            // Match the action by its value, ignoring case
            OTPAction.values().firstOrNull { it.value.equals(actionValue, true) }
                ?: throw PIMSError.InvalidParams("action")
        } catch (e: PIMSError) {
            // Returning from inside the catch leaves get at once, so the dispatch below only runs
            // with a valid action.
            return command.asFailure(e)
        }

        return when (action) {
            OTPAction.WithPin -> getWithPin(command)
            OTPAction.WithoutPin -> getWithoutPin(command)
            // Never
            else -> command.asFailure(PIMSError.InvalidParams("action"))
        }
    }

    /* Internal methods */

    internal suspend fun getWithPin(
        command: Command
    ): Command {
        // BUILD PARAMETERS
        val pinCode: String = try {
            val parameters = command.parameters

            // The same validation rules as for "action" apply. A pin with surrounding spaces
            // passes the isBlank check and is sent unchanged.
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("pinCode")) {
                throw PIMSError.MissingParams("pinCode")
            }
            val pinCodeValue = parameters["pinCode"] as? String ?: throw PIMSError.InvalidParams("pinCode")
            if (pinCodeValue.isBlank()) {
                throw PIMSError.MissingParams("pinCode")
            }
            pinCodeValue
        } catch (e: PIMSError) {
            return command.asFailure(e)
        }

        // Suspends until one of the callback methods resumes the continuation, so the method
        // returns only after the manager answers.
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.getOTPCodeWithPin(pinCode, object : GetOTPCallback {
                override fun onFailure(error: AMError) {
                    warning("get::getWithPin", "error: $error")

                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess(otp: String) {
                    debug("get::getWithPin", "otp received")

                    // The code goes only into the result map; the debug line above logs its
                    // arrival without its value.
                    continuation.resume(command.asSuccess(hashMapOf("otp" to otp)))
                }
            })
        }
    }

    /**
     * Follows the same callback flow as getWithPin but reads no parameters, so any command
     * reaching it is sent straight to getOTPCode.
     */
    internal suspend fun getWithoutPin(
        command: Command
    ): Command {
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.getOTPCode(object : GetOTPCallback {
                override fun onFailure(error: AMError) {
                    warning("get::getWithoutPin", "error: $error")

                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess(otp: String) {
                    debug("get::getWithoutPin", "otp received")

                    continuation.resume(command.asSuccess(hashMapOf("otp" to otp)))
                }
            })
        }
    }

}
