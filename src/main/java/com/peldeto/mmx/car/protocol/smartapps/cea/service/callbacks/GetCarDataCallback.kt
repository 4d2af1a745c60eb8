/*
 * Result hooks for a car data request: String data or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface GetCarDataCallback {
    fun onSuccess(data: String)
    fun onError(code: Int, message: String)
}
