/*
 * Looks up a vehicle's privacy setting by reading the VIN from the command's parameters, asking
 * the navigation manager through its callback API and suspending until one of the two callbacks
 * resumes the coroutine. The result is a failure from parameter parsing, a failure carrying the
 * manager's error, or a success with a single "privacy" entry.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.tools.extensions.has
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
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
import kotlinx.coroutines.suspendCancellableCoroutine

class PrivacyProvider(private val mmxceaNavigationManager: MMXCEANavigationManager) :
    BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose(
            this,
            ::get.name,
            "command: ${command.serialize()}"
        )
        // A PIMSError from reading the VIN returns a failure before the manager is touched. Other
        // exceptions are not caught here.
        val vin: String = try {
            command.parameters.getVin()
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        // Exactly one of the two callbacks is expected to resume the continuation. A second resume
        // would throw, and a resume after the caller's cancellation is ignored.
        return suspendCancellableCoroutine { continuation ->
            mmxceaNavigationManager.getPrivacy(vin, object : MMXCEAGetPrivacyCallback {
                override fun onFailure(error: MMXCEANavigationError) {
                    // The log tag comes from the function reference's name, so it reads
                    // "get::getPrivacy".
                    warning(
                        this, "get::${mmxceaNavigationManager::getPrivacy.name}",
                        "error: $error"
                    )
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess(privacy: MMXCEANavigationPrivacy) {
                    debug(
                        this, "get::${mmxceaNavigationManager::getPrivacy.name}",
                        "privacy: $privacy"
                    )
                    // The payload holds the enum constant's name passed through snakeToCamelCase,
                    // so callers receive a String under "privacy" and not the enum itself.
                    continuation.resume(command.asSuccess(
                        hashMapOf<String, Any>().apply { put("privacy", privacy.name.snakeToCamelCase()) }
                    ))
                }
            })
        }
    }
}

/**
 * The VIN under "vin"; a missing or blank value is MissingParams, another type InvalidParams.
 */
private fun Map<String, Any>.getVin(): String = has("vin")
