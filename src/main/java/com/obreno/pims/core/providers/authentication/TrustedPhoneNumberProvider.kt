/*
 * Fetches the trusted phone number from the injected authentication manager and returns it through
 * the command. The call suspends until the manager's callback fires. A failure resumes with the
 * command converted by asFailure. A success puts the number under "phoneNumber" and resumes with
 * the same command instance.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.TrustedPhoneNumberCallback
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TrustedPhoneNumberProvider(private val authenticationManager: IAuthentManager) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")
        return suspendCancellableCoroutine { continuation ->
            authenticationManager.getTrustedPhoneNumber(object : TrustedPhoneNumberCallback {
                override fun onFailure(error: AMError) {
                    warning("get::getTrustedPhoneNumber", "error: $error")
                    continuation.resume(command.asFailure(error))
                }

                // The number may be null, and it is still stored under "phoneNumber" and reported
                // as a success rather than a failure.
                override fun onSuccess(phoneNumber: String?) {
                    debug("get::getTrustedPhoneNumber", "phoneNumber: $phoneNumber")
                    val map = HashMap<String, Any?>().apply {
                        put("phoneNumber", phoneNumber)
                    }
                    // The return value of asSuccess is not used, and the coroutine resumes with
                    // the original command object.
                    command.asSuccess(map)
                    continuation.resume(command)
                }
            })
        }
    }
}
