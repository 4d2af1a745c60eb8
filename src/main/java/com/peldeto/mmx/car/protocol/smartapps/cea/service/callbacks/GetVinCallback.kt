/*
 * Result hooks for a VIN request: String value or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface GetVinCallback {
    fun onSuccess(value: String)
    fun onError(code: Int, message: String)
}
