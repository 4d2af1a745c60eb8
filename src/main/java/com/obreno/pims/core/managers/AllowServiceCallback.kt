/*
 * Logs a failed allow-service request as a warning tagged allowService, and passes the error
 * nowhere else, so no caller is told of it.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.pims.core.tools.extensions.warning

internal class AllowServiceCallback: MMXCEAllowServiceCallback {

    override fun onFailure(error: MMXCEANavigationError) {
        warning("allowService", "error: $error")
    }
}
