/*
 * Result hooks for a trip count request: Int count or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface GetTripCountCallback {
    fun onSuccess(count: Int)
    fun onError(code: Int, message: String)
}
