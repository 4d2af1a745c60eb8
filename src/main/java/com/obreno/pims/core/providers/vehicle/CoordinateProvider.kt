/*
 * Answers a coordinate request by reading an Intent from the command's parameters, passing it to
 * the navigation manager and suspending until the manager's callback answers. The callback-style
 * getCoordinates call is bridged into the suspend get through suspendCancellableCoroutine. The
 * caller gets exactly one Command back: a failure from parameter parsing, a failure carrying the
 * manager's error, or a success holding the location converted to a map.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.pims.core.tools.extensions.has
import android.content.Intent
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class CoordinateProvider(private val mmxceaNavigationManager: MMXCEANavigationManager) :
    BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose(
            this,
            ::get.name,
            "command: ${command.serialize()}"
        )
        // Only a PIMSError from parsing is turned into a failure result, and it returns before the
        // manager is called; any other exception thrown by the lookup propagates to the caller.
        val intent: Intent = try {
            command.parameters.getIntent()
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }
        // Each callback resumes the continuation once. A second resume would throw
        // IllegalStateException. If the caller was cancelled first, a late resume is ignored, and
        // no cancellation handler is registered with the manager here.
        return suspendCancellableCoroutine { continuation ->
            mmxceaNavigationManager.getCoordinates(
                intent, object : MMXCEAGetCoordinatesCallback {
                    override fun onFailure(error: MMXCEANavigationError) {
                        warning(
                            this,
                            "get::getCoordinates",
                            "error: $error"
                        )
                        // The manager's own error value goes to asFailure, rather than a
                        // PIMSError.
                        continuation.resume(command.asFailure(error))
                    }

                    // The location is nullable and is not checked here. It goes straight to asMap
                    // for both the log line and the success payload.
                    override fun onSuccess(location: MMXCEANavigationLocation?) {
                        debug(
                            this, "get::getCoordinates",
                            "location: ${location.asMap().asJson()}"
                        )
                        continuation.resume(command.asSuccess(location.asMap()))
                    }
                })
        }
    }
}

/**
 * The intent under "intent"; a missing or blank value is MissingParams, another type InvalidParams.
 */
private fun Map<String, Any>.getIntent(): Intent = has("intent")
