/*
 * Generic completion hooks: plain success or an error code with message.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface SimpleCallback {
    fun onSuccess()
    fun onError(code: Int, message: String)
}
