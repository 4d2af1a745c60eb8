/*
 * Answers "get" commands about the account by reading the "type" and "service" parameters and
 * sending each valid pair to one handler. The Basic/Username pair is read directly from the
 * authentication manager's login. The Strong pairs wrap the manager's callback calls with
 * suspendCancellableCoroutine, so the caller suspends until the first callback resumes it with a
 * success or failure command. Each success map repeats the type's value, once under "type" and
 * once as the key of the result. A PIMSError thrown while reading parameters becomes a failure
 * command.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.callbacks.CheckAccountCallback
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.authentication.AccountType
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.AccountService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.has
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class AccountProvider(private val authenticationManager: IAuthentManager) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command = try {
        verbose("get", "command: ${command.serialize()}")

        // "type" is read before "service", so a command with both values bad reports InvalidParams
        // or MissingParams for "type" first.
        val type = command.getParameter<AccountType>("type")
        val service = command.getParameter<AccountService>("service")
        when (service) {
            // Each service accepts only its own types: IsDeviceActivated sent with Basic parses
            // fine but still fails as InvalidParams("type").
            AccountService.Basic -> when (type) {
                AccountType.Username ->
                    getUserName(command)
                else -> asFailure(command, PIMSError.InvalidParams("type"))
            }
            AccountService.Strong -> when (type) {
                AccountType.IsDeviceActivated ->
                    isDeviceActivated(command = command)
                AccountType.IsAccountBlocked ->
                    isAccountBlocked(command = command)
                else -> asFailure(command, PIMSError.InvalidParams("type"))
            }
        }
    } catch (error: PIMSError) {
        // Only PIMSError is caught here; manager errors arrive through the callbacks and are
        // already turned into failure commands by the handlers.
        asFailure(command, error)
    }

    internal fun getUserName(command: Command): Command {
        // A null login becomes an empty string, because the result map is typed String to Any and
        // cannot hold null.
        val username = authenticationManager.userLogin ?: ""
        return asSuccess(command, hashMapOf<String, Any>(
                "type" to AccountType.Username.value,
                AccountType.Username.value to username)
        )
    }

    /**
     * The coroutine stays suspended until one of the two callbacks runs; if it is cancelled first,
     * the library drops a later resume.
     */
    internal suspend fun isDeviceActivated(command: Command): Command = suspendCancellableCoroutine {
        authenticationManager.isDeviceActivated(object : AMDeviceStatusCallback {
            override fun onSuccess(isActivated: Boolean) {
                debug("get::isDeviceActivated", "isActivated: $isActivated")
                it.resume(
                    asSuccess(
                        command,
                        hashMapOf<String, Any>(
                            "type" to AccountType.IsDeviceActivated.value,
                            AccountType.IsDeviceActivated.value to isActivated)
                    )
                )
            }

            override fun onFailure(error: AMError) {
                warning("get::isDeviceActivated", "error: $error")
                it.resume(asFailure(command, error))
            }
        })
    }

    /**
     * Same suspend-and-resume bridge as isDeviceActivated, but the result carries the lock status
     * instead of a boolean.
     */
    internal suspend fun isAccountBlocked(command: Command): Command = suspendCancellableCoroutine {
        authenticationManager.isAccountLocked(object : CheckAccountCallback {
            override fun onSuccess(status: AMLockedStatus) {
                debug("get::isAccountBlocked", "")

                it.resume(asSuccess(command,
                        hashMapOf<String, Any>(
                            "type" to AccountType.IsAccountBlocked.value,
                            AccountType.IsAccountBlocked.value to status.name.snakeToCamelCase()
                        )))
            }

            override fun onFailure(error: AMError) {
                warning("get::isAccountBlocked", "error: $error")
                it.resume(asFailure(command, error))
            }
        })
    }
}

/**
 * Reads the string parameter [key] and gives the constant of [T] with that value; a missing or
 * blank value is MissingParams, an unknown one InvalidParams.
 */
private inline fun <reified T> Command.getParameter(key: String): T where T : Enum<T>, T : EnumValue {
    val value = parameters.has<String>(key)
    // Constants are matched on their EnumValue value, not their Kotlin name, and the first
    // constant with an equal value is returned.
    return enumValues<T>().firstOrNull { it.value == value } ?: throw PIMSError.InvalidParams(key)
}
