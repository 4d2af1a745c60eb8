/*
 * IOException with a fixed message, raised when a request is attempted offline.
 */
package com.obreno.mmx.basicauthcvs.network.exception

import java.io.IOException

class NoConnectivityException : IOException() {
    override val message: String
        get() = "No connectivity exception"
}
