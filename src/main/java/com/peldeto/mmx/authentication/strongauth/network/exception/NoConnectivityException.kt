package com.peldeto.mmx.authentication.strongauth.network.exception

import java.io.IOException

/**
 * Thrown by ConnectivityInterceptor when the device has no connected network; as an IOException
 * it reaches the caller as a NetworkError.
 */
class NoConnectivityException : IOException() {
    override val message: String
        get() = "No connectivity exception"
}
