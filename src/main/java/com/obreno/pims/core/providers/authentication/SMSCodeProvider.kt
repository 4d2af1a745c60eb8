/*
 * Turns generic get and set commands into SMS-code calls on an injected authentication manager,
 * and turns the manager's callback results back into the same command marked as success or
 * failure. get asks the manager to send a code for enrollment, PIN reset or phone number
 * certification. set submits a received code to add or change a phone number or to finish
 * enrollment. Each entry point first checks its string parameters and returns a failure before any
 * manager call is made. It then suspends until a callback fires and resumes with the command.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.callbacks.StartActivationCallback
import com.obreno.mmx.authent.callbacks.UpdatePhoneNumberCallback
import com.obreno.mmx.authent.enums.AMEnrolledStatus
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.authentication.PhoneAction
import com.obreno.pims.core.model.authentication.SmsCodeType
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
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The manager is the only field, so no state is kept between commands; every request builds a
 * fresh callback.
 */
internal class SMSCodeProvider(
        private val authenticationManager: IAuthentManager
) : BaseComponentProvider() {
    // #region Get

    override suspend fun get(command: Command) : Command {
        verbose(this, "get", "command: ${command.serialize()}")

        // "type" must be a non-blank string matching one of the SmsCodeType values (case-insensitive)
        val type : SmsCodeType = try {
            val parameters = command.parameters
            // A null map, an empty map and a missing key all give MissingParams, so a caller
            // cannot tell these cases apart; a blank value below gets the same error.
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("type")) throw PIMSError.MissingParams("type")
            // A value that is not a String, such as the number 3, fails with InvalidParams rather
            // than being converted.
            val value = parameters["type"] as? String ?: throw PIMSError.InvalidParams("type")
            if (value.isBlank()) throw PIMSError.MissingParams("type")
            // The input is compared, ignoring case, with each constant's EnumValue value; the
            // first match wins and no match gives InvalidParams.
            SmsCodeType.values().firstOrNull { (it as EnumValue).value.equals(value, ignoreCase = true) } ?: throw PIMSError.InvalidParams("type")
        } catch (e: PIMSError) {
            return command.asFailure(e)
        }

        // Only certification needs a number; the other types get an empty string, which is never
        // read because only the certification branch below passes phoneNumber on.
        val phoneNumber : String = if (type == SmsCodeType.PhoneNumberCertification) {
            try {
                val parameters = command.parameters
                if (parameters == null || parameters.isEmpty() || !parameters.containsKey("phoneNumber")) throw PIMSError.MissingParams("phoneNumber")
                val value = parameters["phoneNumber"] as? String ?: throw PIMSError.InvalidParams("phoneNumber")
                if (value.isBlank()) throw PIMSError.MissingParams("phoneNumber")
                value
            } catch (e: PIMSError) {
                return command.asFailure(e)
            }
        } else {
            ""
        }

        // Builds one AMCallback per request, bound to the suspended continuation; name only labels
        // log lines. Inside the object, this refers to the callback object, so the log source is
        // the callback rather than the provider.
        val callback = { name: String, continuation: CancellableContinuation<Command> ->
            object : AMCallback {
                override fun onFailure(error: AMError) {
                    warning(this, "get::$name", "error: $error")
                    // The failure result is built from the manager's AMError and becomes the value
                    // that get returns.
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess() {
                    debug(this, "get::$name", "")
                    // An empty map is the success payload; the command, after asSuccess, is what
                    // the caller receives.
                    command.asSuccess(emptyMap())
                    continuation.resume(command)
                }
            }
        }

        // The coroutine stays suspended until the manager invokes a callback; if none comes, it
        // waits until the caller's job is cancelled. A second callback on the same continuation
        // would throw, because a continuation can be resumed only once.
        return suspendCancellableCoroutine<Command> { continuation ->
            when (type) {
                SmsCodeType.Enrollment -> {
                    authenticationManager.requestSMSCodeForPhoneEnrolment(callback("requestSMSCodeForPhoneEnrollment", continuation))
                }
                SmsCodeType.ResetPIn -> {
                    authenticationManager.requestSMSCodeForResetPin(callback("requestSMSCodeForResetPin", continuation))
                }
                SmsCodeType.PhoneNumberCertification -> {
                    // The number checked above is passed ahead of the callback.
                    authenticationManager.requestSmsCodeForNumberCertification(phoneNumber, callback("requestSmsCodeForNumberCertification", continuation))
                }
            }
        }
    }

    // #endregion Get

    // #region Set

    override suspend fun set(command: Command) : Command {
        verbose(this, "set", "command: ${command.serialize()}")

        // "action" must be a non-blank string matching one of the PhoneAction values (case-insensitive)
        val action : PhoneAction = try {
            val parameters = command.parameters
            // The checks follow the same steps as for type in get: missing, empty or blank gives
            // MissingParams, and a non-string or unknown value gives InvalidParams.
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("action")) throw PIMSError.MissingParams("action")
            val value = parameters["action"] as? String ?: throw PIMSError.InvalidParams("action")
            if (value.isBlank()) throw PIMSError.MissingParams("action")
            PhoneAction.values().firstOrNull { (it as EnumValue).value.equals(value, ignoreCase = true) } ?: throw PIMSError.InvalidParams("action")
        } catch (e: PIMSError) {
            return command.asFailure(e)
        }

        // The phone number is optional for an enrollment
        val phoneNumber : String = try {
            val parameters = command.parameters
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("phoneNumber")) throw PIMSError.MissingParams("phoneNumber")
            val value = parameters["phoneNumber"] as? String ?: throw PIMSError.InvalidParams("phoneNumber")
            if (value.isBlank()) throw PIMSError.MissingParams("phoneNumber")
            value
        } catch (e: PIMSError) {
            // For Enrollment, every phone number error, including a non-string value, is dropped
            // and replaced by an empty string; for the other actions the first error is returned.
            // Example: AddPhoneNumber with no phoneNumber key returns
            // MissingParams("phoneNumber"), and smsCode is never checked.
            if (action == PhoneAction.Enrollment) "" else return command.asFailure(e)
        }

        // The code is required for all three actions and is checked last, so a command missing
        // both the number and the code reports only the number.
        val smsCode : String = try {
            val parameters = command.parameters
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("smsCode")) throw PIMSError.MissingParams("smsCode")
            val value = parameters["smsCode"] as? String ?: throw PIMSError.InvalidParams("smsCode")
            if (value.isBlank()) throw PIMSError.MissingParams("smsCode")
            value
        } catch (e: PIMSError) {
            return command.asFailure(e)
        }

        // Each branch suspends in its own helper and returns that helper's command; the Enrollment
        // branch does not pass phoneNumber.
        return when (action) {
            PhoneAction.AddPhoneNumber -> {
                addPhoneNumber(command, phoneNumber, smsCode)
            }
            PhoneAction.ModifyPhoneNumber -> {
                modifyPhoneNumber(command, phoneNumber, smsCode)
            }
            PhoneAction.Enrollment -> {
                enrollment(command, smsCode)
            }
        }
    }

    // #endregion Set

    // #region Methods

    // Validates the phone number with the received SMS code (validatePhoneNumber of the SDK).
    internal suspend fun addPhoneNumber(command: Command, phoneNumber: String, smsCode: String) : Command  {
        // The arguments reach validatePhoneNumber as the code and then the number, the reverse of
        // this method's parameter order.
        return suspendCancellableCoroutine<Command> { action ->
            authenticationManager.validatePhoneNumber(smsCode, phoneNumber, object : AMCallback {
                override fun onFailure(error: AMError) {
                    warning(this, "set::addPhoneNumber", "error: $error")
                    action.resume(command.asFailure(error))
                }

                override fun onSuccess() {
                    debug(this, "set::addPhoneNumber", "")
                    // This follows the same success pattern as get: an empty payload, then the
                    // command is resumed.
                    command.asSuccess(emptyMap())
                    action.resume(command)
                }
            })
        }
    }

    // This method will have the same behavior as ****updateTrustedPhoneNumber**** (this API of the SDK).
    internal suspend fun modifyPhoneNumber(command: Command, phoneNumber: String, smsCode: String) : Command = suspendCancellableCoroutine { action ->
        authenticationManager.updateTrustedPhoneNumber(smsCode, phoneNumber, object : UpdatePhoneNumberCallback {
            // This log tag is shared by the callback's three outcomes.
            private val methodName = "set::modifyPhoneNumber"

            override fun onFailure(amError: AMError) {
                warning(this, methodName, "error: $amError")
                action.resume(command.asFailure(amError))
            }

            // A request for the PIN is reported as a failure carrying PIMSError.NeedCodePin and
            // ends the call; this provider does not continue the update itself.
            override fun onNeedCodePin() {
                warning(this, methodName, "onNeedCodePin")
                command.asFailure(PIMSError.NeedCodePin)
                action.resume(command)
            }

            override fun onSuccess() {
                debug(this, methodName, "")
                command.asSuccess(emptyMap())
                action.resume(command)
            }
        })
    }

    // This method will have the same behavior as ****strongAuthActivation**** (this API of the SDK).
    internal suspend fun enrollment(command: Command, smsCode: String) : Command = suspendCancellableCoroutine { action ->
        authenticationManager.strongAuthActivation(smsCode, object : StartActivationCallback {
            // Only the SMS code is sent to strongAuthActivation; the phone number parsed in set is
            // not passed to it.
            override fun onFailure(error: AMError) {
                warning(this, "set::enrollment", "error: $error")
                action.resume(command.asFailure(error))
            }

            override fun onSuccess(status: AMEnrolledStatus) {
                debug(this, "set::enrollment", "")
                // The success payload has the single key status, which holds the AMEnrolledStatus
                // constant name converted by snakeToCamelCase, so callers receive a string rather
                // than the enum.
                command.asSuccess(mapOf("status" to status.name.snakeToCamelCase()))
                action.resume(command)
            }
        })
    }

    // #endregion Methods
}
