package com.peldeto.mmx.authentication.strongauth.callbacks

/**
 * Receives whether this device is activated for strong authentication.
 */
interface ISADeviceStatusCallback {
    fun onResult(status: Boolean)
}
