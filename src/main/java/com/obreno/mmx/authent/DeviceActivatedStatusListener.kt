/*
 * Adapts the strong-auth device status callback to the app's callback by logging the activation
 * status and passing it through unchanged.
 */
package com.obreno.mmx.authent

import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.util.extensions.debug
import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback

class DeviceActivatedStatusListener(private val callback: AMDeviceStatusCallback) : ISADeviceStatusCallback {

    /**
     * The status is always forwarded as onSuccess, whether it is true or false.
     */
    override fun onResult(status: Boolean) {
        debug("isDeviceActivated::result", "status: $status")
        callback.onSuccess(status)
    }
}
