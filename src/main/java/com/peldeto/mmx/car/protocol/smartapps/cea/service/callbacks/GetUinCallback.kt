/*
 * Result hooks for a UIN request: String data or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface GetUinCallback {
    fun onSuccess(data: String)
    fun onError(code: Int, message: String)
}
