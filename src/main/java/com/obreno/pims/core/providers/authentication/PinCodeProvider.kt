/*
 * Carries out PIN code commands: set reads the "action" parameter, matches it to a PinCodeAction
 * and sends the command to the update or reset routine. Each routine reads two required string
 * parameters through stringParameter and turns any parameter error into a failed command instead
 * of throwing it. It then wraps the authentication manager's callback call in a suspending call
 * and resumes with the command marked as a failure or a success.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.ChangePinCodeCallback
import com.obreno.mmx.authent.callbacks.ResetPinCallback
import com.obreno.pims.core.model.authentication.PinCodeAction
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

/**
 * Handles PIN code update and reset commands.
 */
class PinCodeProvider(
    private val authenticationManager: IAuthentManager
) : BaseComponentProvider() {

    override suspend fun set(command: Command): Command {
        verbose(this, "set", "command: ${command.serialize()}")
        // Matching ignores case, so any casing of an enum value's text selects that action. A
        // missing or blank action fails with MissingParams("action"), and a non-string action
        // fails with InvalidParams("action").
        val action = try {
            val actionValue = command.stringParameter("action")
            // Matches the requested action against the enum values, ignoring case
            PinCodeAction.values().firstOrNull { it.value.equals(actionValue, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams("action")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // The when has no else branch, so each new PinCodeAction value needs its own branch here.
        return when (action) {
            PinCodeAction.Update -> updatePinCode(command)
            PinCodeAction.Reset -> resetPinCode(command)
        }
    }

    /**
     * Errors for both oldPIN and newPIN are reported under the key "PIN", so the result does not
     * say which one was bad. The specific catches must stay ahead of the general PIMSError catch,
     * because placed after it they could never be reached.
     */
    internal suspend fun updatePinCode(command: Command): Command {
        val oldPin = try {
            command.stringParameter("oldPIN")
        } catch (error: PIMSError.MissingParams) {
            return command.asFailure(PIMSError.MissingParams("PIN"))
        } catch (error: PIMSError.InvalidParams) {
            return command.asFailure(PIMSError.InvalidParams("PIN"))
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        val newPin = try {
            command.stringParameter("newPIN")
        } catch (error: PIMSError.MissingParams) {
            return command.asFailure(PIMSError.MissingParams("PIN"))
        } catch (error: PIMSError.InvalidParams) {
            return command.asFailure(PIMSError.InvalidParams("PIN"))
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // The caller stays suspended until the manager calls one of the two callbacks. No
        // cancellation handler is registered, so cancelling the coroutine does not stop the
        // manager's operation.
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.strongauthChangePinCode(
                oldPin,
                newPin,
                object : ChangePinCodeCallback {
                    override fun onFailure(error: AMError) {
                        warning(this, "set::updatePinCode", "error: $error")
                        continuation.resume(command.asFailure(error))
                    }

                    override fun onSuccess() {
                        debug(this, "set::updatePinCode", "")
                        command.asSuccess(emptyMap())
                        continuation.resume(command)
                    }
                }
            )
        }
    }

    /**
     * Unlike the update path, parameter errors here keep their own keys, "pinCode" or "smsCode".
     */
    internal suspend fun resetPinCode(command: Command): Command {
        val pinCode = try {
            command.stringParameter("pinCode")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        val smsCode = try {
            command.stringParameter("smsCode")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        return suspendCancellableCoroutine { continuation ->
            authenticationManager.strongauthResetPin(
                pinCode,
                smsCode,
                object : ResetPinCallback {
                    override fun onFailure(error: AMError) {
                        warning(this, "set::resetPinCode", "error: $error")
                        continuation.resume(command.asFailure(error))
                    }

                    override fun onSuccess() {
                        debug(this, "set::resetPinCode", "")
                        continuation.resume(command.asSuccess(emptyMap()))
                    }
                }
            )
        }
    }

    /**
     * Reads a non-blank string parameter, throwing [PIMSError.MissingParams] when it is absent or blank
     * and [PIMSError.InvalidParams] when it is not a string.
     */
    private fun Command.stringParameter(key: String): String {
        // For example, {"smsCode": "  "} fails with MissingParams("smsCode"), and {"smsCode": 42}
        // fails with InvalidParams("smsCode"). A key that is present but mapped to null also fails
        // with InvalidParams, because the safe cast returns null.
        val params = parameters
        if (params.isNullOrEmpty() || !params.containsKey(key)) {
            throw PIMSError.MissingParams(key)
        }
        val value = params[key] as? String ?: throw PIMSError.InvalidParams(key)
        if (value.isBlank()) {
            throw PIMSError.MissingParams(key)
        }
        return value
    }
}
