/*
 * Result hooks for setting a permission: plain success or error.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.service.callbacks

interface SetPermissionCallback {
    fun onSuccess()
    fun onError(code: Int, message: String)
}
