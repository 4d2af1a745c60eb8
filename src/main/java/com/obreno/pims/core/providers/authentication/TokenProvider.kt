/*
 * Answers a token request by validating the command's "type" parameter, matching it to a Type
 * constant and routing to one fetch method per type. The CVS and ID token paths suspend on
 * callbacks from the injected authentication manager. They resume with either the manager's error
 * or a map holding the type value and the token. The customer address path fails without calling
 * the manager.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.CVSTokenCallback
import com.obreno.mmx.authent.callbacks.IDTokenCallback
import com.obreno.pims.core.model.authentication.Type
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

class TokenProvider(private val authenticationManager: IAuthentManager) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")
        // Each check throws PIMSError only so that the catch below turns it into an early failure
        // result. A null map, an empty map and an absent key all count as missing.
        val tokenType = try {
            val parameters = command.parameters
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("type")) {
                throw PIMSError.MissingParams("type")
            }
            // A present key whose value is null or not a String is reported as invalid. A blank
            // string such as "  " is reported as missing.
            val value = parameters["type"] as? String ?: throw PIMSError.InvalidParams("type")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("type")
            }
            // Matching ignores case, so a value that differs from a Type's value only in letter
            // case still selects that Type. No match gives InvalidParams.
            Type.values().firstOrNull { type -> type.value.equals(value, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams("type")
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        // This when is exhaustive over Type with no else branch, so adding a Type constant needs a
        // new branch here.
        return when (tokenType) {
            Type.Cvs -> getCvsToken(command)
            Type.IdToken -> getIdToken(command)
            Type.CustomerAddress -> getCustomerAddressToken(command)
        }
    }

    internal suspend fun getCvsToken(command: Command): Command {
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.getCVSToken(object : CVSTokenCallback {
                override fun onFailure(error: AMError) {
                    warning("getCVSToken", "error: $error")
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess(token: String) {
                    debug("getCVSToken", "type: ${Type.Cvs}")
                    // The success payload uses the keys "type" and "token" and stores the enum's
                    // value, not its name.
                    val map = HashMap<String, Any?>().apply {
                        put("type", Type.Cvs.value)
                        put("token", token)
                    }
                    command.asSuccess(map)
                    continuation.resume(command)
                }
            })
        }
    }

    internal suspend fun getIdToken(command: Command): Command {
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.getIDToken(object : IDTokenCallback {
                override fun onFailure(error: AMError) {
                    warning("getIDToken", "error: $error")
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess(idToken: String) {
                    debug("getIDToken", "type: ${Type.IdToken}")
                    val map = HashMap<String, Any?>().apply {
                        put("type", Type.IdToken.value)
                        put("token", idToken)
                    }
                    command.asSuccess(map)
                    continuation.resume(command)
                }
            })
        }
    }

    /**
     * Always returns an InvalidParams failure for "type", so a customer address request passes
     * validation in get and still fails here.
     */
    internal suspend fun getCustomerAddressToken(command: Command): Command {
        return command.asFailure(PIMSError.InvalidParams("type"))
    }
}
