package com.obreno.mmx.hutokenmanager.network.exception

import java.io.IOException

/**
 * To handle No Connectivity
 *
 * @constructor Create empty No connectivity exception
 */
class NoConnectivityException : IOException() {
    /**
     * A fixed message, since the constructor takes no arguments.
     */
    override val message: String
        get() = "No connectivity exception"
}
