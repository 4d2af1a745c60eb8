/*
 * Result hooks for a version request: String version or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface GetVersionCallback {
    fun onSuccess(version: String)
    fun onError(code: Int, message: String)
}
