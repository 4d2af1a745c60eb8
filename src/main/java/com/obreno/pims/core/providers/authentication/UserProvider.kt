/*
 * Handles user session commands: set reads the "action" parameter and sends the command to login
 * or logout. Login turns two callback-based calls on the authentication manager into suspending
 * steps with suspendCancellableCoroutine: it authenticates with the credentials, then configures
 * strong authentication with the configured URL and MAC ID, but only if the first step's status is
 * Succeeded. Logout runs three steps in order: the long-range remote logout, removal of the
 * current user's tokens, then the user logout. Errors from reading parameters, which are thrown as
 * PIMSError, come back as failed commands instead of escaping.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMCallback
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.mmx.authent.callbacks.LogoutCallback
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.authentication.UserAction
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.has
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * User provider component
 */
internal class UserProvider(private val pimsConfig: PIMSConfig,
                            private val authenticationManager: IAuthentManager,
                            private val huTokenManager: IHUTokenManager,
                            private val longRangeRemote: () -> LongRangeRemote
) : BaseComponentProvider() {

    // ----------------------------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------------------------

    companion object {
        /**
         * Parameter keys whose string values login reads as the credentials passed to
         * authenticateUser.
         */
        private const val K_LOGIN = "login"
        private const val K_PASSWORD = "password"
    }

    /**
     * A PIMSError raised while reading the action (missing, blank, not a string or not matching
     * any UserAction value) becomes a failed command through asFailure, so that case returns a
     * Command rather than throwing.
     */
    override suspend fun set(command: Command): Command {
        // only parameter keys are logged, the values may hold credentials
        verbose("set", "parameters: ${command.parameters?.keys}")

        val action: UserAction
        try {
            // get action param
            action = command.parameters
                    .paramForKeyAsUserAction("action")
        } catch (e: PIMSError) {
            return command.asFailure(e)
        }

        // filter
        val result: Command = when (action) {
            UserAction.Login -> {
                login(command)
            }
            UserAction.Logout -> {
                logout(command)
            }
        }

        return result
    }

    // ----------------------------------------------------------------------------------------
    // Internal
    // ----------------------------------------------------------------------------------------

    // MARK: - command

    @Throws
    internal suspend fun login(command: Command): Command {
        // only parameter keys are logged, the values hold the credentials
        verbose("login", "parameters: ${command.parameters?.keys}")

        // Declared outside the try so both are definitely assigned after it; both reads must
        // succeed before the authentication manager is contacted.
        val username: String
        val password: String
        try {
            username = command.parameters.paramForKeyAsString(K_LOGIN)
            password = command.parameters.paramForKeyAsString(K_PASSWORD)
        } catch (e: PIMSError) {
            // A missing or invalid login or password ends login here, and neither authenticateUser
            // nor configureStrongAuthWith is called.
            return command.asFailure(e)
        }

        // first authentication
        val authentCommand: Command = suspendCancellableCoroutine { cont ->
            authenticationManager.authenticateUser(username, password, object : AMCallback {
                override fun onSuccess() {
                    debug("set::authenticateUser", "")
                    command.asSuccess(emptyMap())
                    // result
                    cont.resume(command)
                }

                override fun onFailure(error: AMError) {
                    // result
                    val result: Command = command.asFailure(error)
                    warning("set::authenticateUser","error: $error")
                    cont.resume(result)
                }
            })
        }
        // Strong-auth configuration runs only after authentication succeeded; for example, a
        // rejected password reaches onFailure, the status is not Succeeded, and that failed
        // command is returned unchanged.
        if (authentCommand.status != CommandStatus.Succeeded) {
            return authentCommand
        }

        // configure strong auth
        val configureCommand: Command = suspendCancellableCoroutine { cont ->
            authenticationManager.configureStrongAuthWith(pimsConfig.renvoZoUrl, pimsConfig.macID, object : ConfigureStrongAuthCallback {
                // On success the command from the authentication step is passed through, so a
                // successful login returns the result produced by authenticateUser.
                override fun onSuccess() {
                    // result
                    val result: Command = authentCommand
                    debug("configureStrongAuthWith", "success")
                    cont.resume(result)
                }

                // A strong-auth failure makes login fail even though authenticateUser had already
                // succeeded.
                override fun onFailure(error: AMError) {
                    // result
                    val result: Command = command.asFailure(error)
                    // The error is logged as the JSON of its map form, not through its string form
                    // as in the other callbacks.
                    warning("configureStrongAuthWith","exception: ${error.asMap().asJson()}")
                    cont.resume(result)
                }
            })
        }
        return configureCommand
    }

    /**
     * The order is fixed: lrrLogout, then huTokenLogout, then userLogout. The result of lrrLogout
     * is discarded, so a long-range remote error does not stop the later steps, and the returned
     * status reflects only authenticationManager.logout.
     */
    @Throws
    internal suspend fun logout(command: Command): Command {
        verbose("logout", "command: ${command.serialize()}")
        lrrLogout(command)
        huTokenLogout(command)
        return userLogout(command)
    }

    @Throws
    internal suspend fun userLogout(command: Command): Command {
        verbose("userLogout", "command: ${command.serialize()}")

        // Suspends until the LogoutCallback fires; onSuccess resumes with the command and
        // onFailure with command.asFailure(error).
        return suspendCancellableCoroutine { cont ->
            authenticationManager.logout(object : LogoutCallback {
                override fun onSuccess() {
                    debug("set::logout", "")
                    command.asSuccess(emptyMap())
                    // result
                    cont.resume(command)
                }

                override fun onFailure(error: AMError) {
                    // result
                    val result: Command = command.asFailure(error)
                    warning("set::logout","error: $error")
                    cont.resume(result)
                }
            })
        }
    }

    /**
     * longRangeRemote is a function, so the instance is obtained when this runs rather than when
     * the provider is built.
     */
    @Throws
    internal suspend fun lrrLogout(command: Command): Command {
        verbose("LRRLogout", "command: ${command.serialize()}")

        return suspendCancellableCoroutine { cont ->
            longRangeRemote().logout(object : LRRLogoutCallback {
                // An LRRError is turned into a failed command; logout ignores this result.
                override fun onError(error: LRRError) {
                    // result
                    val result: Command = command.asFailure(error)
                    warning("set::logout", "error: $error")
                    cont.resume(result)
                }

                override fun onSuccess() {
                    debug("set::logout", "")
                    command.asSuccess(emptyMap())
                    // result
                    cont.resume(command)
                }
            })
        }
    }

    /**
     * Synchronous and returns nothing; an exception from removeAllTokensForCurrentUser is not
     * caught here and would propagate out of logout before userLogout runs.
     */
    @Throws
    internal fun huTokenLogout(command: Command) {
        verbose("HuTokenLogout", "command: ${command.serialize()}")
        huTokenManager.removeAllTokensForCurrentUser()
    }

}

/**
 * The string under [key]; a missing or blank value is MissingParams, another type InvalidParams.
 */
private fun Map<String, Any>.paramForKeyAsString(key: String): String = has(key)

/**
 * The user action whose value is the string under [key]; an unknown one is InvalidParams.
 */
private fun Map<String, Any>.paramForKeyAsUserAction(key: String): UserAction =
    paramForKeyAsString(key).let { value -> UserAction.values().firstOrNull { it.value == value } }
        ?: throw PIMSError.InvalidParams(key)
