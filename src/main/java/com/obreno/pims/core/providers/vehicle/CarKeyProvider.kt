/*
 * Answers car key commands by calling the car key manager and turning its callbacks into a
 * suspended result. get checks that the command carries a non-blank String vin and returns a
 * failure command if not; otherwise it waits for checkCarKey to report verification state, CVS
 * status and reactivation date. set reads no parameters and waits for getCarKeyStatus to report
 * whether a key exists, along with its vin and security data. Both resume the coroutine with the
 * command, either marked as a failure with the manager error or completed with a result map.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.carKey.CarKeyManager
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.format
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class CarKeyProvider(private val carKeyManager: () -> CarKeyManager) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {
        verbose<CarKeyProvider>("get", "command: ${command.serialize()}")
        // Checks run in order and the first one that throws decides the error: a null or empty
        // map, a missing key or a blank value such as "  " gives MissingParams, and a non-String
        // value such as 123 gives InvalidParams. The PIMSError is returned as a failure command,
        // not thrown to the caller.
        val vin = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty()) { throw PIMSError.MissingParams("vin") }
            if (parameters.containsKey("vin").not()) { throw PIMSError.MissingParams("vin") }
            if (parameters["vin"] !is String) { throw PIMSError.InvalidParams("vin") }
            if ((parameters["vin"] as String).isBlank()) { throw PIMSError.MissingParams("vin") }
            parameters["vin"] as String
        } catch (e: PIMSError) { return command.asFailure(e)  }
        // Suspends until one of the two callback methods resumes the continuation; the command id
        // is passed to the manager along with the vin.
        return suspendCancellableCoroutine { cont ->
            carKeyManager().checkCarKey(vin, command.id, object: CheckCarKeyCallback {
                override fun onFailure(error: CarKeyError) {
                    warning<CarKeyProvider>("get::checkCarKey", "error: $error")
                    cont.resume(command.asFailure(error))
                }

                override fun onSuccess(isCarKeysVerified: Boolean, cvsStatus: CVSStatus, maxReactivationDate: Date?) {
                    debug<CarKeyProvider>("get::checkCarKey", "isCarKeysVerified: $isCarKeysVerified, cvsStatus: $cvsStatus, maxReactivationDate: ${maxReactivationDate.format()}")
                    // The result map is built from the callback values, with the CVS status name
                    // converted from snake case to camel case and the date formatted; the
                    // coroutine then resumes with the command instance itself.
                    command.asSuccess(hashMapOf(
                        "isCarKeyVerified" to isCarKeysVerified,
                        "carKeyCVSStatus" to cvsStatus?.name?.snakeToCamelCase(),
                        "reactivationDate" to maxReactivationDate.format()
                    ))
                    cont.resume(command)
                }
            })
        }

    }

    override suspend fun set(command: Command): Command {
        verbose<CarKeyProvider>("set", "command: ${command.serialize()}")
        return suspendCancellableCoroutine { cont ->
            carKeyManager().getCarKeyStatus(command.id, object: GetCarKeyCallback {
                override fun onFailure(error: CarKeyError) {
                    warning<CarKeyProvider>("set::getCarKeyStatus", "error: $error")
                    cont.resume(command.asFailure(error))
                }

                override fun onSuccess(hasCarKey: Boolean, vin: String?, securityCode: String?, securityExpiration: Date?) {
                    // A non-null security code is logged only as *** so its value stays out of the
                    // logs; in the result, a null vin or security code becomes an empty string.
                    debug<CarKeyProvider>("set::getCarKeyStatus", "hasCarKey: $hasCarKey, vin: $vin, securityCode: ${if (securityCode == null) "null" else "***"}, securityExpiration: ${securityExpiration.format()}")
                    command.asSuccess(hashMapOf(
                        "hasCarKey" to hasCarKey,
                        "vin" to (vin ?: ""),
                        "securityCode" to (securityCode ?: ""),
                        "securityExpiration" to securityExpiration.format()
                    ))
                    cont.resume(command)
                }
            })
        }
    }

}
