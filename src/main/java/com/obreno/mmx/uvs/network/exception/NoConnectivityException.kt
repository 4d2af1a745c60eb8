package com.obreno.mmx.uvs.network.exception

import java.io.IOException

/**
 * Thrown by the connectivity interceptor when the device is offline, so no request is sent.
 */
class NoConnectivityException : IOException() {
    override val message: String
        get() = "No connectivity exception"
}
